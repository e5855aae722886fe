/*
 * Builds one pager page from its arguments bundle: the title and caption text, the caption's
 * visibility, and the photo, taken from the ImageLoader cache or loaded by a ThumbnailTask. All
 * page state lives in the arguments, so it comes back when the framework recreates the fragment;
 * only the loader is a plain field and may be missing then. setCaptionVisible works both before
 * and after the view exists.
 */
package com.mivorio.dev628990.app921143;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String ARG_ASSET_PATH = "asset_path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "caption_visible";

	private ImageLoader imageLoader;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageLoader imageLoader)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		// Not kept in the bundle, so it is lost on recreation.
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		((TextView)view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView)view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		// No animation on first build, so the page opens in its saved state.
		setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

		ImageView photo = view.findViewById(R.id.photo);
		// A long press on the photo opens the screen's context menu.
		getActivity().registerForContextMenu(photo);
		// A page that the pager restores after recreation was not handed a loader.
		if (imageLoader == null)
		{
			imageLoader = ImageLoader.getInstance(getActivity());
		}
		String assetPath = args.getString(ARG_ASSET_PATH);
		// Set before asking the loader, so a ThumbnailTask that finishes later still finds its
		// asset in the tag and fills this view.
		photo.setTag(assetPath);
		BitmapDrawable drawable = imageLoader.getDrawable(assetPath, new ThumbnailTask(photo, assetPath));
		if (drawable != null)
		{
			photo.setImageDrawable(drawable);
			// Clearing the tag on a hit marks the view done, so a late task no longer matches it.
			photo.setTag(null);
		}
		return view;
	}

	/**
	 * Kept in the arguments, so a page whose view is not made yet shows the state it was last given.
	 */
	public void setCaptionVisible(boolean visible, boolean animate)
	{
		// Written first, so a later onCreateView or a recreation applies the same state.
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		if (captionPanel != null)
		{
			if (animate)
			{
				AlphaAnimation fade = visible ? new AlphaAnimation(0.0F, 1.0F) : new AlphaAnimation(1.0F, 0.0F);
				fade.setDuration(300);
				captionPanel.startAnimation(fade);
			}
			// The fade only plays over the change and the visibility decides the end state;
			// INVISIBLE keeps the panel's space, so the layout does not shift.
			captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
