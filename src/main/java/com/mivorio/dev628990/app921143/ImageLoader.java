/*
 * Holds decoded photos in one process-wide LRU cache measured in bytes, and on a miss hands the
 * load to the caller's ThumbnailTask, which fills the cache later.
 */
package com.mivorio.dev628990.app921143;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's one cache of loaded photos, keyed by asset path and sized to an eighth of the app's
 * memory class.
 */
public class ImageLoader
{
	private static ImageLoader instance;

	final LruCache<String, BitmapDrawable> drawables;

	private ImageLoader(Context context)
	{
		int memoryClass = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The limit is in bytes because sizeOf returns bitmap byte counts: a memory class of 64
		// gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
		drawables = new LruCache<String, BitmapDrawable>(memoryClass * 1024 * 1024 / 8)
		{
			@Override
			protected int sizeOf(String asset, BitmapDrawable drawable)
			{
				return drawable.getBitmap().getByteCount();
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context)
	{
		if (instance == null)
		{
			// The application context is kept, so the cache holds no activity alive.
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the cached drawable of the asset, or starts the task that loads it and returns null.
	 */
	public BitmapDrawable getDrawable(String asset, ThumbnailTask task)
	{
		BitmapDrawable drawable = drawables.get(asset);
		if (drawable == null)
		{
			// The task loads asynchronously, so this call still returns null and the caller gets
			// the photo only through the task; on a hit the task is never started.
			task.start();
		}
		return drawable;
	}
}
