/*
 * Captures the caption fade length from resources once, as a Serializable value, so a page can
 * keep it in its arguments and use it without a Context.
 */
package com.mivorio.dev466877.app1042668;

import android.content.Context;

import java.io.Serializable;

/** What a photo page reads from resources to draw itself; kept in the page's arguments. */
public class ViewerSettings implements Serializable
{
    final int captionFadeMillis;

    private ViewerSettings(int captionFadeMillis)
    {
        this.captionFadeMillis = captionFadeMillis;
    }

    public static ViewerSettings from(Context context)
    {
        // The platform's short animation time in milliseconds, read when the settings are made,
        // not when a fade runs.
        return new ViewerSettings(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
    }
}
