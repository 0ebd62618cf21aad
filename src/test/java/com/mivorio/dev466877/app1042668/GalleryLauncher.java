/*
 * Starts the app the way a device launch would and dumps what its first screen shows, for
 * inspection rather than assertions. The activity is resolved from the package manager, fully set
 * up, and the main looper is idled for about five seconds before anything is read. NATIVE graphics
 * mode makes the decor view render real pixels into the PNG.
 */
package com.mivorio.dev466877.app1042668;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here (not part of the test suite): starts the
 * launcher activity, with -Dindex as its index_position extra, prints the first screen and writes
 * target/gallery.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryLauncher
{
    @Test
    public void start() throws Exception
    {
        // getLaunchIntentForPackage returns the manifest's MAIN/LAUNCHER entry, so the same
        // activity a device would open is started.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (System.getProperty("index") != null)
        {
            // A non-integer -Dindex makes parseInt throw NumberFormatException before any activity
            // starts.
            launch.putExtra("index_position", Integer.parseInt(System.getProperty("index")));
        }
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> activityClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the window is laid out
        // by the time it is read below.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        View window = activity.getWindow().getDecorView();
        // Glide decodes on its own threads and hands the bitmap to the main looper.
        for (int i = 0; i < 50; i++)
        {
            // 50 rounds of 100 ms give the decode about five seconds, and each idle() runs
            // whatever has been posted by then.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PhotoViewPager pager = activity.findViewById(R.id.pager);
        // The cast assumes the launcher activity is Gallery220141_Content; any other launcher
        // makes it throw ClassCastException.
        View page = ((Gallery220141_Content) activity).adapter.fragments.get(pager.getCurrentItem()).get().getView();
        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Pages: " + pager.getAdapter().getCount());
        System.out.println("Page " + (pager.getCurrentItem() + 1) + ": " + ((TextView) page.findViewById(R.id.title)).getText()
                + " - " + ((TextView) page.findViewById(R.id.caption)).getText());
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++)
        {
            System.out.println("Menu: " + menu.getItem(i).getTitle());
        }
        // Uses the decor view's laid-out size; a view with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the JVM working directory, and FileOutputStream throws
        // FileNotFoundException if no target folder exists there.
        try (FileOutputStream out = new FileOutputStream("target/gallery.png"))
        {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/gallery.png");
    }
}
