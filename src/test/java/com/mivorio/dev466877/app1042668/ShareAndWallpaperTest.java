/*
 * Checks sharing, saving and setting wallpapers, the photo's context menu, the storage permission
 * flow and a device that takes no wallpaper, all on Gallery220141_Content under Robolectric. Each
 * share or set-as intent is read from the shadow's queue of started activities, where it arrives
 * wrapped in a chooser. Saved and shared photos are compared byte for byte with the bundled assets
 * under Gallery220141/gallery_0.
 */
package com.mivorio.dev466877.app1042668;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.mivorio.dev466877.app1042668.GalleryTest.selectMenuItem;
import static com.mivorio.dev466877.app1042668.GalleryTest.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWallpaperTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileProviderRoots()
    {
        // FileProvider keeps each authority's roots statically; Robolectric gives each test a new files directory.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Reads a bundled asset in full, for comparison with what a share or save produced.
     */
    private byte[] photo(String name) throws IOException
    {
        try (InputStream in = app.getAssets().open("Gallery220141/gallery_0/" + name))
        {
            return in.readAllBytes();
        }
    }

    private static Intent chosen(Gallery220141_Content activity, String action)
    {
        // getNextStartedActivity removes the intent it returns, so a later call does not see it
        // again, and it returns null when none are left.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent as EXTRA_INTENT, whose action tells a share
        // (ACTION_SEND) from a set-as (ACTION_ATTACH_DATA).
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    private File savedWallpaper(String name)
    {
        // Assumes the public Pictures directory holds one entry, the folder the app saves into; an
        // empty or missing listing makes this throw.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return new File(folders[0], name);
    }

    private static List<String> entries(AlertDialog menu)
    {
        List<String> entries = new ArrayList<>();
        // Reads the dialog's list items through its adapter, in display order.
        for (int i = 0; i < shadowOf(menu).getAdapter().getCount(); i++)
        {
            entries.add(shadowOf(menu).getAdapter().getItem(i).toString());
        }
        return entries;
    }

    private void grantStorage()
    {
        // Granting storage up front lets the wallpaper action save at once instead of asking
        // first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void shareSendsTheCurrentPhotoThroughTheFileProvider() throws IOException
    {
        // Starts on page 1, whose bundled photo the share must carry: green_square.jpg.
        Gallery220141_Content activity = start(1).get();
        assertTrue(selectMenuItem(activity, R.id.share));
        Intent send = chosen(activity, Intent.ACTION_SEND);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The receiving app needs the read grant to open a content URI it does not own.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the app's own resolver shows that the FileProvider mapping leads
        // to a copy with the asset's exact bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream))
        {
            assertArrayEquals(photo("green_square.jpg"), in.readAllBytes());
        }

        // a copy that cannot be written offers nothing to share
        File files = activity.getFilesDir();
        // delete() only removes an empty directory, so its files go first.
        for (File copy : files.listFiles())
        {
            copy.delete();
        }
        // With the files directory replaced by a plain file the copy cannot be written, so the
        // item still reports itself handled but starts nothing.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(selectMenuItem(activity, R.id.share));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wallpaperSavesANewFileEachTimeAndOffersItToSetAs() throws IOException
    {
        grantStorage();
        Gallery220141_Content activity = start(0).get();
        selectMenuItem(activity, R.id.set_as_wallpaper);
        // Page 0's photo is red_circle.jpg, and the first save is named wallpaper.jpg.
        assertArrayEquals(photo("red_circle.jpg"), Files.readAllBytes(savedWallpaper("wallpaper.jpg").toPath()));
        chosen(activity, Intent.ACTION_ATTACH_DATA);

        // A second save does not overwrite the first; it takes the next name, wallpaper1.jpg.
        selectMenuItem(activity, R.id.set_as_wallpaper);
        assertTrue(savedWallpaper("wallpaper1.jpg").exists());
        Intent attach = chosen(activity, Intent.ACTION_ATTACH_DATA);
        // Insert 1 is the second MediaStore insert, the one made for wallpaper1.jpg, and its DATA
        // column holds the file's absolute path.
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(1).getContentValues();
        assertEquals(savedWallpaper("wallpaper1.jpg").getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        // The set-as intent points at the MediaStore row rather than at the file, so its data lies
        // under the external images URI.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void longPressOnThePhotoOpensTheContextMenuWhoseEntriesStartTheirJobs()
    {
        grantStorage();
        Gallery220141_Content activity = start(null).get();
        // A long press on the photo opens the context menu that PhotoViewerFragment registered,
        // which the test reads as the latest AlertDialog.
        GalleryTest.page(activity, 0).findViewById(R.id.photo).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), entries(menu));
        // Entries follow the listed order, so item 1 is Share and item 0 is Set as wallpaper.
        shadowOf(menu).clickOnItem(1);
        chosen(activity, Intent.ACTION_SEND);

        // A fresh long press opens a new menu for the second entry.
        GalleryTest.page(activity, 0).findViewById(R.id.photo).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        chosen(activity, Intent.ACTION_ATTACH_DATA);
    }

    @Test
    public void withoutThePermissionItIsRequestedAndTheWallpaperAppliedOnlyAfterAGrant()
    {
        Gallery220141_Content activity = start(null).get();
        // Without the storage grant the item requests the permission instead of saving.
        selectMenuItem(activity, R.id.set_as_wallpaper);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Robolectric records the request as a started REQUEST_PERMISSIONS activity; taking it
        // here leaves only later starts for the checks below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denial starts nothing, and the same request code with a grant then saves the photo and
        // offers set-as.
        activity.onRequestPermissionsResult(code, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onRequestPermissionsResult(code, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        chosen(activity, Intent.ACTION_ATTACH_DATA);

        // A second activity for which the platform asks for a rationale: the item shows a dialog
        // first and requests nothing yet.
        Gallery220141_Content asked = start(null).get();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        selectMenuItem(asked, R.id.set_as_wallpaper);
        // Nothing is requested yet; the dialog's positive button, followed by an idle to run its
        // posted work, makes the request with the same request code as before.
        assertNull(shadowOf(asked).getLastRequestedPermission());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, shadowOf(asked).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsActivityThePhotoGoesToWallpaperManagerAndOnlyThatChangeIsToasted()
    {
        grantStorage();
        Gallery220141_Content activity = start(null).get();
        // A wallpaper change the app did not start raises no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());

        // With checkActivities(true) Robolectric throws for an intent no activity resolves, so the
        // set-as path finds no taker and the photo goes to WallpaperManager.
        shadowOf(app).checkActivities(true);
        selectMenuItem(activity, R.id.set_as_wallpaper);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // This change follows the app's own set, so this time a toast appears.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onADeviceThatTakesNoWallpaperTheMenusHaveNoWallpaperEntries()
    {
        // Build values for which WallpaperSupport.isDisabled() is true.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Kindle Fire");
        Gallery220141_Content activity = start(null).get();
        // The toolbar menu has no wallpaper item at all, rather than a disabled one.
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.set_as_wallpaper));
        GalleryTest.page(activity, 0).findViewById(R.id.photo).performLongClick();
        // The context menu likewise offers only Share.
        assertEquals(Arrays.asList("Share"), entries(ShadowAlertDialog.getLatestAlertDialog()));
    }
}
