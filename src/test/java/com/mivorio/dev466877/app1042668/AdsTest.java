/*
 * Checks the ad flow under Robolectric through the shared AdHelper.interstitial:
 * InterstitialHelper.fill decides whether a request fills, and AdConfig.interstitialTiming decides
 * when showAd's callback runs. Gallery activities come from GalleryTest.start, and banners are
 * counted as children of contentAdLayout.
 */
package com.mivorio.dev466877.app1042668;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static com.mivorio.dev466877.app1042668.GalleryTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    /**
     * Counts callback runs; show() zeroes it before each request.
     */
    private final AtomicInteger callbacks = new AtomicInteger();
    private final Runnable callback = callbacks::incrementAndGet;
    /**
     * The same static instance AdHelper uses, so close() and fail() here end the request the
     * activity made at start-up.
     */
    private final InterstitialHelper interstitial = AdHelper.interstitial;

    @After
    public void restoreAdSettings()
    {
        // Both switches are static, so without this one test's fill and timing would carry into
        // the next.
        InterstitialHelper.fill = false;
        AdConfig.interstitialTiming = CallbackTiming.ON_DISMISS_OR_ERROR;
    }

    private static int banners(Gallery220141_Content activity)
    {
        return ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount();
    }

    @Test
    public void theBannerShowsOnceAndWaitsForAnInterstitialThatFills()
    {
        // With fill false the start-up interstitial does not fill, and the banner is already there
        // after start; a further onDelayedAdLoad adds no second one.
        Gallery220141_Content activity = start(null).get();
        assertEquals(1, banners(activity));
        activity.onDelayedAdLoad();
        assertEquals(1, banners(activity));

        // A filling interstitial holds the banner back until close() ends the ad, and then the
        // waiting activity gets its banner.
        InterstitialHelper.fill = true;
        activity = start(null).get();
        assertEquals(0, banners(activity));
        interstitial.close();
        assertEquals(1, banners(activity));
    }

    /**
     * Sets timing and fill, zeroes the count and returns showAd's result, which the tests expect
     * to be true when the ad fills and false when it does not.
     */
    private boolean show(int timing, boolean fill)
    {
        AdConfig.interstitialTiming = timing;
        InterstitialHelper.fill = fill;
        callbacks.set(0);
        return interstitial.showAd(callback);
    }

    @Test
    public void showAdRunsTheCallbackOnceAtTheMomentItsTimingSets()
    {
        // The early timings run the callback inside showAd itself, and a later close() must not
        // run it again.
        for (int timing : new int[]{CallbackTiming.BEFORE_REQUEST, CallbackTiming.AFTER_REQUEST})
        {
            assertTrue(show(timing, true));
            assertEquals(1, callbacks.get());
            interstitial.close();
            assertEquals(1, callbacks.get());
        }

        // ON_DISMISS ignores a failure, and a second close() after the first does not repeat the
        // callback.
        assertTrue(show(CallbackTiming.ON_DISMISS, true));
        assertEquals(0, callbacks.get());
        interstitial.fail();
        assertEquals(0, callbacks.get());
        show(CallbackTiming.ON_DISMISS, true);
        interstitial.close();
        interstitial.close();
        assertEquals(1, callbacks.get());

        // ON_DISMISS_OR_ERROR runs the callback once on either ending, a failure or a close.
        show(CallbackTiming.ON_DISMISS_OR_ERROR, true);
        assertEquals(0, callbacks.get());
        interstitial.fail();
        assertEquals(1, callbacks.get());
        show(CallbackTiming.ON_DISMISS_OR_ERROR, true);
        interstitial.close();
        assertEquals(1, callbacks.get());

        // When nothing fills, showAd returns false and the callback has already run once, even for
        // the timings that wait for a dismissal.
        for (int timing : new int[]{CallbackTiming.ON_DISMISS, CallbackTiming.ON_DISMISS_OR_ERROR})
        {
            assertFalse(show(timing, false));
            assertEquals(1, callbacks.get());
        }
    }

    @Test
    public void theAudioReceiverTakesTheItemOnAPauseWhileAwaitingAudio()
    {
        AudioItem item = new AudioItem();
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The receiver reads these statics directly, so they are set by hand to stand for a
        // pending wait; Playing must leave both alone and only Paused clears them.
        InterstitialHelperBase.awaitingAudio = true;
        InterstitialHelperBase.audioItem = item;
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", AudioService.ServiceStatus.Playing.name()));
        assertTrue(InterstitialHelperBase.awaitingAudio);
        assertSame(item, InterstitialHelperBase.audioItem);

        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", AudioService.ServiceStatus.Paused.name()));
        assertFalse(InterstitialHelperBase.awaitingAudio);
        assertNull(InterstitialHelperBase.audioItem);
    }
}
