/*
 * Turns a File into a content URI through FileProvider; the file must lie under one of the
 * provider's configured roots, or FileProvider throws IllegalArgumentException.
 */
package com.mivorio.dev466877.app1042668;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** The content:// URI of one of the app's files, through the FileProvider that the manifest declares. */
public final class FileProviderWrapper
{
    public static Uri getUriForFile(Context context, String authority, File file)
    {
        return FileProvider.getUriForFile(context, authority, file);
    }
}
