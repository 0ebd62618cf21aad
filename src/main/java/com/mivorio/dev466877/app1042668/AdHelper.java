/*
 * Keeps banners back while an interstitial is pending, using static state shared by every
 * activity: showInterstitial raises the hold, showBanner adds a banner or records the activity
 * that asked, and interstitialDone lowers the hold and calls that activity back once.
 */
package com.mivorio.dev466877.app1042668;

import android.widget.LinearLayout;

/**
 * The app's ad logic: one banner per ad layout, held back while an interstitial is up; the
 * activity that waited gets onDelayedAdLoad() when the interstitial is done.
 */
public final class AdHelper
{
    static InterstitialHelper interstitial = new InterstitialHelper();
    private static boolean holdBanners;
    private static MivorioActivity waitingActivity;

    /** Requests the interstitial with no callback; banners wait from the request on. */
    static void showInterstitial()
    {
        holdBanners = true;
        interstitial.showAd(null);
    }

    public static void showBanner(MivorioActivity activity, LinearLayout layout, AdConfig.BannerPosition position)
    {
        if (position != AdConfig.BANNER_POSITION)
        {
            return;
        }
        if (holdBanners)
        {
            // Only the last activity that asked is kept, so an earlier waiting one gets no
            // callback.
            waitingActivity = activity;
        }
        else if (layout.getChildCount() == 0)
        {
            layout.addView(new BannerView(activity));
        }
    }

    public static void interstitialDone()
    {
        // The hold is lowered before the callback, so a showBanner made from onDelayedAdLoad adds
        // the banner instead of waiting again.
        holdBanners = false;
        MivorioActivity activity = waitingActivity;
        // Cleared before the call, so a second interstitialDone calls nobody.
        waitingActivity = null;
        if (activity != null)
        {
            activity.onDelayedAdLoad();
        }
    }
}
