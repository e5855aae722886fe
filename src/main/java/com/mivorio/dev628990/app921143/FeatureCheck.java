/*
 * Decides from the system WallpaperManager whether this app may set a wallpaper, checking more on
 * newer SDKs.
 */
package com.mivorio.dev628990.app921143;

import android.app.WallpaperManager;
import android.os.Build;

public final class FeatureCheck
{
	/**
	 * True when the device's WallpaperManager says no wallpaper can be set from this app.
	 */
	public static boolean isWallpaperDisabled()
	{
		// Needs MivorioApplication.onCreate to have run, since the application instance is the
		// context.
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			return !wallpaperManager.isWallpaperSupported() || !wallpaperManager.isSetWallpaperAllowed();
		}
		// Before N there is no allowed check; before M nothing is checked and the answer is always
		// false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported();
	}
}
