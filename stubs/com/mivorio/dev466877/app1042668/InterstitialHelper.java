// Stand-in for the ad network's interstitial: it gets no fill unless a test sets fill; a filled ad
// counts as shown and stays up until close() or fail(). No ad is fetched or shown.
package com.mivorio.dev466877.app1042668;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase
{
    static boolean fill;
    private boolean showing;

    @Override
    protected boolean tryShow(Activity context)
    {
        return requestAd();
    }

    @Override
    protected boolean isLoaded()
    {
        return showing;
    }

    @Override
    protected boolean requestAd()
    {
        showing = fill;
        return showing;
    }

    @Override
    protected boolean isAvailable()
    {
        return fill;
    }

    @Override
    protected void reset()
    {
        showing = false;
    }

    @Override
    protected int getState()
    {
        return AdConfig.interstitialTiming;
    }

    void close()
    {
        reset();
        onAdDismissed();
    }

    void fail()
    {
        reset();
        onAdError();
    }
}
