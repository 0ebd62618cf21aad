/*
 * Holds the app's ad settings: a fixed banner position, and an interstitial timing that tests
 * change and later restore.
 */
package com.mivorio.dev466877.app1042668;

/** The app's ad settings. */
public final class AdConfig
{
    public enum BannerPosition
    {
        CONTENT
    }

    /** The position that shows a banner. */
    static final BannerPosition BANNER_POSITION = BannerPosition.CONTENT;
    /** When the interstitial hands control back; tests set the others. */
    static int interstitialTiming = CallbackTiming.ON_DISMISS_OR_ERROR;
}
