package com.mivorio.dev466877.app1042668;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a
{

    @Override
    public final void a(GlideBuilder builder)
    {
        // Prefers ARGB_8888 decoding, which keeps full colour and alpha at four bytes per pixel.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
