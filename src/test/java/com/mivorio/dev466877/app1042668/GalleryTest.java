/*
 * Drives Gallery220141_Content under Robolectric and checks paging, photo decoding and caption
 * state. The static helpers start the activity with an optional index_position extra, reach a
 * page's view through the activity's adapter and select toolbar menu items by id; AdsTest and
 * ShareAndWallpaperTest reuse them.
 */
package com.mivorio.dev466877.app1042668;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    /**
     * A null index leaves the extra out, so the activity opens on its default page, which the
     * first test expects to be 0; idle() runs posted work such as fragment commits before the
     * controller is returned.
     */
    static ActivityController<Gallery220141_Content> start(Integer index)
    {
        Intent intent = new Intent();
        if (index != null)
        {
            intent.putExtra("index_position", index);
        }
        ActivityController<Gallery220141_Content> controller = Robolectric.buildActivity(Gallery220141_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Gallery220141_Content activity, int position)
    {
        // Reads the fragment the adapter holds for that position; callers expect it to exist and
        // to have a view.
        return activity.adapter.fragments.get(position).get().getView();
    }

    static int captionVisibility(Gallery220141_Content activity, int position)
    {
        return page(activity, position).findViewById(R.id.caption_area).getVisibility();
    }

    static boolean selectMenuItem(Gallery220141_Content activity, int id)
    {
        // Runs the item's action as a tap would and returns whether anything handled it.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    @Test
    public void opensWithTitleAndOnePagePerPhotoOnTheGivenPage()
    {
        Gallery220141_Content activity = start(null).get();
        assertEquals("Photo Gallery", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(3, activity.pager.getAdapter().getCount());
        assertEquals(0, activity.pager.getCurrentItem());
        // index_position 2 opens on the third of the three pages.
        assertEquals(2, start(2).get().pager.getCurrentItem());
    }

    @Test
    public void pageShowsItsPhotoDecodedAsArgb8888() throws InterruptedException
    {
        ImageView photo = page(start(null).get(), 0).findViewById(R.id.photo);
        // Waits up to 100 rounds of 50 ms for Glide to swap in its bitmap drawable, idling the
        // looper each round so the result is delivered.
        for (int i = 0; i < 100 && !(photo.getDrawable() instanceof GlideBitmapDrawable); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void scrollingAndSelectingCarryTheCaptionStateToVisiblePages()
    {
        Gallery220141_Content activity = start(null).get();
        // One toggle of the captions item hides the captions on the live pages.
        selectMenuItem(activity, R.id.captions);
        // touchTarget is set to a non-null view so the assertion below shows that a page change
        // clears it; page 1's caption is then switched on directly, and selecting the page must
        // put the activity's hidden state back.
        activity.pager.touchTarget = activity.pager;
        ((PhotoViewerFragment) activity.adapter.fragments.get(1).get()).setCaptionVisible(true, false);
        activity.pager.setCurrentItem(1, false);
        assertNull(activity.pager.touchTarget);
        assertEquals(View.GONE, captionVisibility(activity, 1));

        ((PhotoViewerFragment) activity.adapter.fragments.get(2).get()).setCaptionVisible(true, false);
        // Page 2's caption was switched on directly; a short fake drag toward it must also reapply
        // the activity's hidden state.
        activity.pager.beginFakeDrag();
        activity.pager.fakeDragBy(-40);
        activity.pager.endFakeDrag();
        assertEquals(View.GONE, captionVisibility(activity, 2));
    }

    @Test
    public void captionsItemTogglesLivePagesAndTheStateSurvivesRecreation()
    {
        ActivityController<Gallery220141_Content> controller = start(null);
        selectMenuItem(controller.get(), R.id.captions);
        // The toggle reached page 1 as well as the current page.
        assertEquals(View.GONE, captionVisibility(controller.get(), 0));
        assertEquals(View.GONE, captionVisibility(controller.get(), 1));

        // recreate() rebuilds the activity from saved state, so MivorioActivity requests no
        // interstitial this time, and the hidden state must come back on page 0.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(controller.get(), 0));
        // The next toggle after recreation shows the captions again on both live pages.
        selectMenuItem(controller.get(), R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(controller.get(), 0));
        assertEquals(View.VISIBLE, captionVisibility(controller.get(), 1));
    }
}
