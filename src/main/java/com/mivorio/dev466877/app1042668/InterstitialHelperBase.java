/*
 * Base class for interstitial ads: subclasses load and show the ad and report through getState
 * when the caller's continuation should run. showAd stores that callback and runs it before the
 * request, after it, or when the ad is dismissed or fails, and the timing constant decides which.
 * The callback runs at most once per showAd, because runPending clears it. Static fields shared by
 * all instances hold audio state that AudioServiceReceiver updates.
 */
package com.mivorio.dev466877.app1042668;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Root "super" class of Interstitial handling.
 */
public abstract class InterstitialHelperBase
{
    /**
     * Nulled after it runs, so later events do not run it a second time.
     */
    private Runnable pendingCallback;
    boolean enabled = true;
    static boolean awaitingAudio;
    static Context context;
    static AudioServiceReceiver receiver;

    static AudioItem audioItem;
    static android.support.v4.content.Loader loader;

    private void runPending()
    {
        if (pendingCallback != null)
        {
            pendingCallback.run();
            pendingCallback = null;
        }
    }

    public String getAdPlacement()
    {
        return "developer_forgot_about_this_one";
    }

    protected abstract boolean tryShow(Activity context);

    /**
     * Requests an interstitial and runs the pending callback according to the callback timing.
     *
     * @param pendingCallback The runnable to run to continue the flow of the UI or logic.
     * @return Indicates if an ad will appear or not.
     */
    public final boolean showAd(Runnable pendingCallback)
    {
        this.pendingCallback = pendingCallback;

        // For BEFORE_REQUEST the caller continues before the ad is even requested.
        if (getState() == CallbackTiming.BEFORE_REQUEST)
        {
            runPending();
            AdHelper.interstitialDone();
        }

        boolean adVisible = requestAd();
        // When no ad will appear, the callback runs whatever the timing, so the UI flow never
        // waits on an ad that won't show.
        if (!adVisible || getState() == CallbackTiming.AFTER_REQUEST)
        {
            runPending();
            AdHelper.interstitialDone();
        }

        return adVisible;
    }

    protected abstract boolean isLoaded();

    protected abstract boolean requestAd();

    protected abstract boolean isAvailable();

    protected abstract void reset();

    protected final void onAdError()
    {
        if (getState() == CallbackTiming.ON_DISMISS_OR_ERROR)
        {
            runPending();
        }
        AdHelper.interstitialDone();
    }

    protected final void onAdDismissed()
    {
        // ON_DISMISS_OR_ERROR runs the callback on dismissal as well as on error.
        if (getState() == CallbackTiming.ON_DISMISS || getState() == CallbackTiming.ON_DISMISS_OR_ERROR)
        {
            runPending();
        }
        AdHelper.interstitialDone();
    }

    protected abstract int getState();

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context c, Intent intent)
        {
            if (intent != null && "".equals(intent.getAction()))
            {
                AudioService.ServiceStatus service = AudioService.ServiceStatus.valueOf(intent.getStringExtra(""));
                switch (service)
                {
                    case Paused:
                        // Captures the intent's AudioItem extra only on a Paused status while a
                        // capture is awaited, then clears the flag so that later broadcasts are
                        // ignored.
                        if (awaitingAudio)
                        {
                            audioItem = intent.getParcelableExtra("");
                            awaitingAudio = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
