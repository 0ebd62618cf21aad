/*
 * Answers from Build.MANUFACTURER which wallpaper path a device needs and opens the system
 * set-wallpaper screen; both checks ignore case and are false for a null manufacturer.
 */
package com.mivorio.dev466877.app1042668;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Device quirks of the set-as-wallpaper flow. */
public final class DeviceWallpaper
{
    /** HTC devices: their gallery takes the "set as" chooser even below API 9. */
    public static boolean usesChooser()
    {
        return "HTC".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Samsung devices: they have a wallpaper screen of their own. */
    public static boolean hasCustomHandler()
    {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Opens the device's own wallpaper screen. */
    public static void openCustomHandler(Context context)
    {
        // Throws ActivityNotFoundException when no activity handles ACTION_SET_WALLPAPER.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
