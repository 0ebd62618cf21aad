/*
 * Lets a page's touchTarget take a horizontal drag first: when the target can still scroll,
 * canScroll reports true and the pager leaves the drag to the page.
 */
package com.mivorio.dev466877.app1042668;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A ViewPager that lets the current page's touchTarget take a drag before the pager does. */
public class PhotoViewPager extends ViewPager
{
    View touchTarget;

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y)
    {
        // dx is the finger's movement and content scrolls the other way: a drag of dx = 40 to the
        // right asks canScrollHorizontally(-40), that is, whether the target can move back toward
        // its start.
        return (touchTarget != null && touchTarget.canScrollHorizontally(-dx)) || super.canScroll(v, checkV, dx, x, y);
    }
}
