package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its methods, and SDK 35's
 * android-all lacks it, so WallpaperManager could not load in the tests without this empty one.
 */
public final class WallpaperDescription
{
}
