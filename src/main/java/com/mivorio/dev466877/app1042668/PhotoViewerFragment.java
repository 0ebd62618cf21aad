/*
 * Builds one gallery page from its arguments Bundle. newInstance stores the asset path, texts,
 * caption state and ViewerSettings there; onCreateView loads the photo with Glide and fills the
 * texts; onViewCreated applies the caption state. setCaptionVisible keeps the arguments current,
 * so the state reaches a page whose view is not built yet or is rebuilt.
 */
package com.mivorio.dev466877.app1042668;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/** One page of the gallery: a bundled photo with its title and caption. */
public class PhotoViewerFragment extends Fragment
{
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";
    private static final String SETTINGS = "settings";

    /**
     * Everything goes into the arguments, which the fragment manager restores when it recreates
     * the page through the no-argument constructor; settings must be non-null for an animated
     * caption change.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ViewerSettings settings)
    {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        args.putSerializable(SETTINGS, settings);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load("file:///android_asset/" + getArguments().getString(ASSET_PATH)).into(photo);
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(getArguments().getString(CAPTION));
        // A long press on the photo then opens the host activity's context menu for this view.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // No animation, since the view has only just appeared with the stored state.
        setCaptionVisible(getArguments().getBoolean(CAPTION_VISIBLE), false);
    }

    /** Kept in the arguments, so a page that is recreated shows the latest state. */
    public void setCaptionVisible(boolean visible, boolean animate)
    {
        // Written before the view check, so a call made while there is no view still takes effect
        // when onViewCreated runs.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (getView() == null)
        {
            return;
        }
        View captionArea = getView().findViewById(R.id.caption_area);
        if (animate)
        {
            // Showing fades alpha from 0 to 1 and hiding from 1 to 0, while the visibility itself
            // changes at once below.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            // A null settings passed to newInstance makes this line throw.
            fade.setDuration(((ViewerSettings) getArguments().getSerializable(SETTINGS)).captionFadeMillis);
            captionArea.startAnimation(fade);
        }
        captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
