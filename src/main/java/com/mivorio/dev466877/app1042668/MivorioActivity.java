/*
 * Gives the app's screens one start-up sequence: subclasses answer abstract questions about theme,
 * toolbar, window colour, parent classes and analytics names, and onCreate acts on the answers in
 * a fixed order. The interstitial is requested only on a fresh start, and every resume logs the
 * screen again.
 */
package com.mivorio.dev466877.app1042668;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Base screen: applies the detail theme overrides, sets the content view through the
 * setContentView() hook, makes the layout's Toolbar the action bar and asks AdHelper for the
 * start-up interstitial.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The override style goes into the theme before super.onCreate and the content view, so
        // every view inflated afterwards resolves its attributes against it.
        if (isDetailActivity())
        {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // setStatusBarColor exists only from API 21, so below that the status bar keeps its
        // default colour.
        if (!getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            TypedArray colors = obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
            // A theme without colorPrimaryDark yields the default 0, a fully transparent status
            // bar; recycle hands the array back for reuse.
            getWindow().setStatusBarColor(colors.getColor(0, 0));
            colors.recycle();
        }
        if (isToolbarEnabled())
        {
            // The layout set by setContentView() must contain a Toolbar with id toolbar, since it
            // becomes the action bar used here and by setToolbarTitle.
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        if (savedInstanceState == null)
        {
            // A recreated instance has a saved state, so rotation or recreation asks for no new
            // interstitial and places no new banner hold.
            AdHelper.showInterstitial();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to a screen logs it again.
        Log.i("MivorioActivity", "screen view: " + getActivityTypeForAnalytics() + " " + getActivityTitleForAnalytics());
    }

    protected void setToolbarTitle(int resId)
    {
        // Only valid on screens whose isToolbarEnabled() is true, because the action bar is the
        // layout's Toolbar.
        getSupportActionBar().setTitle(resId);
    }

    protected int getDetailOverridesResId()
    {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called by AdHelper when the banners that waited for an interstitial may load. */
    public void onDelayedAdLoad()
    {
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** False lets the base colour the status bar with the theme's colorPrimaryDark. */
    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Fully qualified class names that ParentChecker tries in order; an empty array makes the
     * parent unreachable.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    /**
     * onCreate calls it right after super.onCreate and before the toolbar lookup, which needs the
     * layout in place.
     */
    protected abstract void setContentView();

    /** Tells whether a parent screen that an activity names exists in the app; cached by key. */
    public static class ParentChecker
    {
        /**
         * Answers are cached by key, false included, so each key is checked once for the life of
         * this checker, whatever activity asks later.
         */
        private final Map<String, Boolean> reachable = new HashMap<>();

        public boolean isReachable(MivorioActivity activity, String key)
        {
            Boolean known = reachable.get(key);
            if (known == null)
            {
                known = false;
                // The first name that loads decides true; the one-argument Class.forName also
                // initialises that class.
                for (String className : activity.getParentClassNamesArray())
                {
                    try
                    {
                        Class.forName(className);
                        known = true;
                        break;
                    }
                    catch (ClassNotFoundException ignored)
                    {
                    }
                }
                reachable.put(key, known);
            }
            return known;
        }
    }
}
