/*
 * Reports from Build values whether wallpaper features are hidden; the manufacturer match ignores
 * case, but the model prefix match does not.
 */
package com.mivorio.dev466877.app1042668;

import android.os.Build;

/** Whether this device can take a wallpaper at all; fixed per device. */
public final class WallpaperSupport
{
    /** Amazon's Kindle Fire tablets: their launcher shows no wallpaper, so none can be set. */
    public static boolean isDisabled()
    {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL.startsWith("Kindle Fire");
    }
}
