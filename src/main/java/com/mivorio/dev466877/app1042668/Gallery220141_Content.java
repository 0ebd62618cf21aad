/*
 * Shows the photo assets listed in a string-array resource in a swipeable pager, where the user
 * can toggle captions, share the current photo or set it as wallpaper. To set a wallpaper, the
 * code first runs checkWallpaperPermission, then applyWallpaper once storage permission is
 * granted, either at once or later through onRequestPermissionsResult. applyWallpaper writes the
 * asset straight to WallpaperManager on very old devices; otherwise attachWallpaper copies it to
 * public Pictures, resolves a MediaStore URI and launches an ATTACH_DATA chooser. Sharing copies
 * the asset into private storage and hands it out through a file provider. Caption visibility is
 * one shared flag, saved under "CaptionState" and pushed to live fragments through the adapter's
 * weak-reference map.
 */
package com.mivorio.dev466877.app1042668;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class Gallery220141_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Shared by every instance of this activity; isParentReachable asks it about reachability with
     * the "material" key.
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();

    /**
     * Created in onCreate; the menu, page and permission handlers all dereference it, so none of
     * them may run before onCreate.
     */
    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    /**
     * Holds the request code that the rationale dialog's listener passes to requestPermissions;
     * checkWallpaperPermission sets it just before the dialog can appear.
     */
    private int storageRequestCode;
    int lastPosition = -1;

    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of the
     * first page.
     */
    private boolean readIndexFromIntent = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entries and both
     * wallpaper methods.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * Sets the initial caption visibility and decides whether the captions menu item is kept.
     */
    private boolean captionsEnabled = true;

    /**
     * Registered in onCreate and unregistered in onDestroy; it listens for wallpaper-changed
     * broadcasts.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before this activity writes a wallpaper stream and reset to false on
     * failure, so the receiver only announces changes that this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so this copies the already-set captionsEnabled
     * value, which is true; onCreate may overwrite it from saved state.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Loaded in onCreate and passed to every fragment that getItem creates.
     */
    private ViewerSettings settings = null;
    /**
     * Request code that onRequestPermissionsResult matches to resume the wallpaper flow.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST = 2;

    /**
     * Copies an image asset to the public pictures folder under a unique file name.
     *
     * @param index Index of the in-app image to save
     * @return URI of the saved image (or null on failure)
     */
    private Uri saveImageForPosition(int index, boolean isWallpaper)
    {
        // get asset path for this image
        String assetPath = getAssetPath(index);
        // With isWallpaper true, the base name becomes "wallpaper", so repeated saves give
        // wallpaper.png, wallpaper1.png and so on; otherwise the asset's own name is kept.
        Uri imageUri = null;
        File outFile = null;

        // didn't get an asset path? don't operate on bad data
        if (assetPath == "")
        {
            // An empty path means getAssetPath found no entry for this index.
            return null;
        }

        // see if the asset path is a valid uri
        imageUri = Uri.parse(assetPath);
        if (imageUri == null)
        {
            return null;
        }

        // build the image file name from the last segment of the URI
        // try and preserve the extension
        String imageName = imageUri.getLastPathSegment();
        // Takes the suffix from the last dot, dot included; for the segment "rose.png" this gives
        // ".png".
        String extension = imageName.substring(imageName.lastIndexOf("."));
        // In the wallpaper case the extension is recomputed only when a name exists; otherwise it
        // falls back to ".jpg".
        if (isWallpaper)
        {
            if (imageName != null && !"".equals(imageName))
            {
                extension = imageName.substring(imageName.lastIndexOf("."));
            }
            else
            {
                extension = ".jpg";
            }
            imageName = "wallpaper";
        }
        else if (imageName == null || "".equals(imageName))
        {
            // A non-wallpaper asset with no usable name is saved as image.jpg.
            imageName = "image";
            extension = ".jpg";
        }

        File imagesPath = null;
        // Name of the subfolder created under the public Pictures directory.
        String imagesFolderName = "\u0420\u043e\u0437\u044b-\u0436\u0438\u0432\u044b\u0435 \u043e\u0431\u043e\u0438)";
        // Builds on API 8 and later use the public Pictures directory; older builds assemble the
        // same "Pictures" path under the external storage root by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            imagesPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + imagesFolderName);
        }
        else
        {
            imagesPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + imagesFolderName);
        }
        if (!imagesPath.exists())
        {
            // mkdirs also creates any missing parent directories.
            imagesPath.mkdirs();
        }

        // keep unique file name for external storage
        // extract file path
        String imagesFolderPath = imagesPath.getAbsolutePath();
        if (imagesFolderPath != null)
        {
            imagesFolderPath = uniqueFileUri(imagesFolderPath, imageName, extension);
        }
        if (imagesFolderPath != null)
        {
            imageUri = Uri.parse(imagesFolderPath);
            if (imageUri != null)
            {
                outFile = new File(imageUri.getPath());
            }
        }
        else
        {
            imageUri = null;
        }

        // outFile stays null only when no folder path could be built; in that case nothing is
        // copied and imageUri is already null.
        if (outFile != null)
        {
            try
            {
                // An IOException here or during the copy is only logged, so the method still
                // returns the computed URI.
                AssetFileDescriptor fileDescriptor = getResources().getAssets().openFd(assetPath);
                copyAsset(fileDescriptor, outFile);
                // The scan broadcast makes the media provider index the new file, so gallery and
                // wallpaper apps can see it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                sendBroadcast(mediaScanIntent);
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }

        return imageUri;
    }

    /**
     * Helper method to get the MediaStore URI of an image file.
     * <p/>
     * If MediaStore has no entry for the file path and the file exists, a new entry is inserted for it.
     *
     * @param file Path to the image file to look for
     * @return URI of the image file, or null if it is unknown and doesn't exist
     */
    private static Uri findOrInsertImage(Context ctx, File file)
    {
        // Looks for an existing MediaStore row whose DATA column equals the file's absolute path
        // and fetches only its _ID.
        Cursor c = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{file.getAbsolutePath()}, null);
        if (c != null && c.moveToFirst())
        {
            // The first matching row's id is appended to the images content URI, for example id 42
            // gives .../images/media/42.
            int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            c.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (c != null)
        {
            // Closes the cursor in the no-match case as well, before falling through to the
            // insert.
            c.close();
        }

        // A new row is inserted only for a file that is really on disk, with just its path; insert
        // returns the new row's content URI.
        if (file.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    /**
     * Build a unique file URI inside the given folder, appending a number to the name if needed.
     */
    private static String uniqueFileUri(String path, String name, String ext)
    {
        // Counts upward from 1 until a free name is found; for example, when wallpaper.jpg and
        // wallpaper1.jpg both exist the result ends in wallpaper2.jpg.
        int copyNumber = 0;
        String fileName = name + ext;

        File file = new File(path, fileName);
        while (file.exists())
        {
            copyNumber++;
            fileName = name + copyNumber + ext;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Check if we already have permission to write to external storage, and ask if not.
     */
    private void checkWallpaperPermission()
    {
        // Stored in a field so that the anonymous dialog listener below can reach the request
        // code.
        storageRequestCode = WALLPAPER_PERMISSION_REQUEST;
        int storageWritePermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storageWritePermission != PackageManager.PERMISSION_GRANTED)
        {
            // When the system says a rationale should be shown, the request is only made after the
            // user taps OK; Cancel ends the flow without asking.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                DialogInterface.OnClickListener permissionHandler = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery220141_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                        }
                    }
                };

                showPermissionRationale(getString(R.string.file_save_permission_request), permissionHandler);
            }
            else
            {
                // The permission answer arrives later in onRequestPermissionsResult, which
                // continues with applyWallpaper.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST);
            }
        }
        else
        {
            // Permission is already held, so the wallpaper is applied at once to the page being
            // shown.
            applyWallpaper(pager.getCurrentItem());
        }
    }

    private void updateFragment(int position, boolean captionVisible, boolean animate)
    {
        PhotoViewerFragment fragment;

        // Guards against positions outside the adapter, such as position + 1 on the last page
        // during onPageScrolled.
        if (position < 0 || position >= adapter.getCount())
        {
            return;
        }
        // instantiateItem returns the pager's existing fragment or creates one, and records it in
        // the adapter's weak-reference map either way.
        fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
        if (fragment != null)
        {
            fragment.setCaptionVisible(captionVisible, animate);
        }
    }

    /**
     * Copies an asset to a file using the input stream of the supplied AssetFileDescriptor.
     *
     * @param fd          Asset file
     * @param destination Where to save the asset file
     */
    private static void copyAsset(AssetFileDescriptor fd, File destination) throws IOException
    {
        OutputStream out = null;
        InputStream in = null;
        try
        {
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            byte[] buffer = new byte[8 * 1024];
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));

            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException ex)
        {
            // Logs the error and rethrows it, so the caller still sees the failure.
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            // Closing the buffered output stream also flushes its last partial buffer; without the
            // close, the end of the file could be missing.
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
    {
        // The same listener serves both buttons and tells them apart by the `which` argument.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    private Intent createShareIntent(int index)
    {
        if (shareEnabled)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            // get the photo asset
            String assetPath = getAssetPath(index);
            // No asset for this index means no intent; the method falls through to return null.
            if (assetPath != "")
            {
                // keep the asset's file extension for the temporary file name
                String assetExtension = assetPath.substring(assetPath.lastIndexOf("."));
                // Uses the current time in milliseconds plus the asset's extension, so each share
                // writes a new file in the private files directory.
                String tempFileName = System.currentTimeMillis() + assetExtension;

                // copy the asset into the app's private files directory
                File photoFile = new File(getFilesDir(), tempFileName);
                try
                {
                    byte[] buffer = new byte[1024];
                    // try-with-resources closes both streams, even when the copy fails part way.
                    try (InputStream in = getAssets().open(assetPath);
                         FileOutputStream out = new FileOutputStream(photoFile))
                    {
                        int bytesRead = 0;
                        // Copies in 1 KB chunks until read returns a count of zero or less.
                        while ((bytesRead = in.read(buffer, 0, 1024)) > 0)
                        {
                            out.write(buffer, 0, bytesRead);
                        }
                    }

                    // share the copy through the app's file provider
                    Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile);

                    // Lets the receiving app read the content URI without having its own storage
                    // permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    return shareIntent;
                }
                catch (Exception ex)
                {
                    // Any failure while copying or resolving the URI returns null, and the callers
                    // then start nothing.
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int index)
    {
        if (shareEnabled)
        {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null)
            {
                // Wraps the send intent in a system chooser titled with the share_using string.
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    private String getAssetPath(int index)
    {
        Resources r = getResources();

        // The array is read again on every call; its order defines the page indices used across
        // the activity.
        String[] fileNames = r.getStringArray(R.array.Gallery220141_photo_files);
        if (index >= 0 && index < fileNames.length)
        {
            if (fileNames[index] != "")
            {
                // Index 0 with the entry "a.jpg" gives "Gallery220141/gallery_0/a.jpg", the same
                // prefix that getItem uses.
                return "Gallery220141/gallery_0/" + fileNames[index];
            }
        }

        // Returned for an index out of range or an empty entry; callers treat it as "no image".
        return "";
    }

    /**
     * Sets the image at the given index as wallpaper, directly through WallpaperManager on very old devices,
     * otherwise through a "set as" chooser.
     *
     * @param index Index of the in-app image
     */
    private void applyWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            // Only below API 9, and only when DeviceWallpaper reports no chooser, is the asset
            // streamed straight into WallpaperManager; every other case goes through
            // attachWallpaper.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceWallpaper.usesChooser())
            {
                String assetPath = getAssetPath(index);
                if (assetPath != "")
                {
                    try
                    {
                        // Set before setStream so that the resulting wallpaper-changed broadcast
                        // produces the success toast.
                        wallpaperPending = true;
                        InputStream istr = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(istr);
                        istr.close();
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returns even when the asset path was empty, so the chooser path is never tried
                // on these devices.
                return;
            }

            attachWallpaper(index);
        }
    }

    private void attachWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            String assetPath = getAssetPath(index);
            if (assetPath != "")
            {
                // save the asset to external storage
                Uri imageUri = saveImageForPosition(index, wallpaperEnabled);

                // look up (or register) the saved file in MediaStore to get a content:// URI
                Uri externalImageUri = findOrInsertImage(this, new File(imageUri.getPath()));
                // Passing wallpaperEnabled as isWallpaper saves the file under the "wallpaper"
                // name, since that flag is true inside this block; a null MediaStore URI here
                // leads to the failure toast.
                if (externalImageUri != null)
                {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(externalImageUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    wallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // The chooser is started in a new task.
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try
                    {
                        startActivity(wallpaperIntent);
                    }
                    catch (ActivityNotFoundException ex)
                    {
                        // If no app can handle the chooser, a device-specific handler is tried
                        // first, and after that a direct WallpaperManager write of the asset.
                        if (DeviceWallpaper.hasCustomHandler())
                        {
                            DeviceWallpaper.openCustomHandler(this);
                        }
                        else
                        {
                            try
                            {
                                if (assetPath != "")
                                {
                                    try
                                    {
                                        wallpaperPending = true;
                                        InputStream istr = getResources().getAssets().open(assetPath);
                                        WallpaperManager.getInstance(this).setStream(istr);
                                        istr.close();
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException ioex)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                            catch (NullPointerException innerExNpe)
                            {
                                // A NullPointerException in the fallback ends the method without
                                // any message.
                                return;
                            }
                        }
                    }
                }
                else
                {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    // page scroll state changed
    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    // page scrolled: refresh the captions of the visible pages
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

        // While a page is dragged, it and the page after it are both on screen, so both get the
        // current caption state without animation.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    // page selected
    @Override
    public final void onPageSelected(int position)
    {
        // Clears the pager's touchTarget field whenever a different page becomes selected.
        pager.touchTarget = null;
        updateFragment(position, captionsVisible, false);
    }

    /**
     * Shows the success toast only while wallpaperPending is set, then clears the flag, so
     * wallpaper changes made elsewhere stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * State-saving pager adapter that also keeps a weak reference to the fragment last
     * instantiated at each position, so caption toggles can reach live fragments without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position; entries stay in the map after destroyItem, but their referents
         * are cleared.
         */
        Map<Integer, WeakReference<Fragment>> fragments;

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
            fragments = new HashMap<>();
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> existing = fragments.get(position);
            if (existing != null)
            {
                // Clearing the reference lets callers see that no live fragment remains at this
                // position.
                existing.clear();
            }
        }

        @Override
        public final int getCount()
        {
            Resources r = Gallery220141_Content.this.getResources();
            String[] pics = r.getStringArray(R.array.Gallery220141_photo_files);
            // The page count always follows the length of the photo_files array.
            return pics.length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Resources r = Gallery220141_Content.this.getResources();
            if (r != null)
            {
                String[] pics = r.getStringArray(R.array.Gallery220141_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery220141_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery220141_photo_captions);
                if (pics != null && titles != null && captions != null)
                {
                    // Indexes the photo, title and caption arrays in parallel, so the title and
                    // caption arrays need at least as many entries as photo_files; new pages start
                    // with the current captionsVisible value.
                    return PhotoViewerFragment.newInstance("Gallery220141/gallery_0/" + pics[position], titles[position], captions[position], captionsVisible, settings);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass returns the fragment it already holds for this position or creates
            // one through getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (fragment != null)
            {
                WeakReference<Fragment> existing = fragments.get(position);
                if (existing != null)
                {
                    existing.clear();
                }
                // Replaces any older reference, so the map only points at the newest fragment for
                // each position.
                fragments.put(position, new WeakReference<>(fragment));
            }

            return fragment;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery220141_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps each unpinned detail style for its pinned counterpart; any other style passes
        // through unchanged.
        int retVal = super.getDetailOverridesResId();
        if (retVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            retVal = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (retVal == R.style.DetailOverrides_UnpinnedNoImage)
        {
            retVal = R.style.DetailOverrides_PinnedNoImage;
        }
        return retVal;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Asks the shared checker whether the parent is reachable, using the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Falls back to default handling when the pager reports no current item.
        int currentIndex = pager.getCurrentItem();
        if (currentIndex == -1)
            return super.onContextItemSelected(item);

        // The group ids match those added in onCreateContextMenu: 1 for wallpaper and 3 for share;
        // group 2 is consumed and does nothing.
        switch (item.getGroupId())
        {
            case 1:
                if (wallpaperEnabled)
                {
                    checkWallpaperPermission();
                }
                return true;
            case 3:
                if (shareEnabled)
                {
                    Intent shareIntent = createShareChooser(currentIndex);
                    if (shareIntent != null)
                    {
                        startActivity(shareIntent);
                    }
                }
                return true;
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery220141_activity_title);

        // we start with the captions as set above. but we may override it in the
        // bundle
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        settings = ViewerSettings.from(this);

        // register the intent receiver to let us know when we have successfully set a
        // wallpaper
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for ACTION_WALLPAPER_CHANGED so that WallpaperSetReceiver can confirm success;
        // the matching unregister is in onDestroy.
        registerReceiver(wallpaperReceiver, filter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16 dp page gap to pixels; at a density of 2.0 this gives 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);
        // This activity handles page events so it can keep captions in sync during scrolling.
        pager.setOnPageChangeListener(this);

        if (readIndexFromIntent)
        {
            Bundle bundle = getIntent().getExtras();
            int startIndex = -1;
            if (bundle != null)
            {
                // -1 marks a missing extra, and then the pager stays on its first page.
                startIndex = bundle.getInt("index_position", -1);
            }
            if (startIndex != -1)
            {
                // Jumps to the page without the smooth scroll animation.
                pager.setCurrentItem(startIndex, false);
            }
        }

        AdHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerPosition.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            // Group 1 is what onContextItemSelected treats as the wallpaper action.
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            // Group 3 is what onContextItemSelected treats as the share action.
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsEnabled)
            {
                // Removes the inflated items for features that are turned off.
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            // The share item is added in code rather than inflated, and it is always shown as an
            // action with the share icon.
            MenuItem addedItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (addedItem != null)
            {
                addedItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                addedItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdHelper.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerPosition.CONTENT);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.captions:
            {
                // Flips the shared flag; the current page animates its change, and the other live
                // fragments update without animation.
                captionsVisible = !captionsVisible;
                final int currentItem = pager.getCurrentItem();
                updateFragment(currentItem, captionsVisible, true);
                // Pages with no live fragment pick up the new state later, when getItem creates
                // them with captionsVisible.
                for (int position = 0; position < adapter.getCount(); position++)
                {
                    Fragment cached = null;
                    WeakReference<Fragment> reference = adapter.fragments.get(position);
                    if (reference != null)
                    {
                        cached = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (position != currentItem && fragment != null)
                    {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            }
            case R.id.set_as_wallpaper:
                // Starts the same permission-then-apply flow as the context menu.
                checkWallpaperPermission();
                return true;
            case R.id.share:
            {
                Intent shareIntent = createShareChooser(this.pager.getCurrentItem());
                if (shareIntent != null)
                {
                    startActivity(shareIntent);
                }
                return true;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case WALLPAPER_PERMISSION_REQUEST:
                // An empty grantResults array, which the system delivers when the request is
                // cancelled, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    applyWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Uses the same "CaptionState" key and true default as onCreate.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outBundle)
    {
        super.onSaveInstanceState(outBundle);
        if (outBundle != null)
        {
            // Saves the caption flag so that onCreate and onRestoreInstanceState can restore it
            // after recreation.
            outBundle.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // onCreate later looks up R.id.pager and R.id.contentAdLayout, so this layout has to
        // provide both views.
        setContentView(R.layout.photo_main);
    }
}
