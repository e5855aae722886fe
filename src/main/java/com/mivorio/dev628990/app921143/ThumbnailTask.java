/*
 * Glide target for one asset: start requests the bitmap, and onResourceReady stores it in the
 * shared ImageLoader cache, then gives it to the view only if the view's tag still names this
 * asset.
 */
package com.mivorio.dev628990.app921143;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads one asset through Glide and keeps it in the ImageLoader. The view gets it only while its
 * tag still names that asset, since a recycled view may wait on another one by then.
 */
public class ThumbnailTask extends SimpleTarget<Bitmap>
{
	private final ImageView imageView;
	private final String asset;

	public ThumbnailTask(ImageView imageView, String asset)
	{
		this.imageView = imageView;
		this.asset = asset;
	}

	public void start()
	{
		// Tied to the application context, so the load outlives any one screen; the path is read
		// from the app's assets.
		Glide.with(imageView.getContext().getApplicationContext()).load(Uri.parse("file:///android_asset/" + asset)).asBitmap().into(this);
	}

	@Override
	public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation)
	{
		BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
		// Cached even when the view has moved on, so the next bind of this asset is served at
		// once.
		ImageLoader.getInstance(imageView.getContext()).drawables.put(asset, drawable);
		if (asset.equals(imageView.getTag()))
		{
			imageView.setImageDrawable(drawable);
			// A null tag tells later tasks and tests that the view is done.
			imageView.setTag(null);
		}
	}
}
