/*
 * Plain int codes, so AdConfig.interstitialTiming can hold any of them and tests can swap it.
 */
package com.mivorio.dev466877.app1042668;

/** When InterstitialHelperBase.showAd runs its pending callback. */
public final class CallbackTiming
{
    public static final int BEFORE_REQUEST = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int ON_DISMISS = 2;
    public static final int ON_DISMISS_OR_ERROR = 3;
}
