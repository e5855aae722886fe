/*
 * Answers through the PackageManager whether other apps accept a photo by the attach-data or
 * set-wallpaper actions, and starts the set-wallpaper one.
 */
package com.mivorio.dev628990.app921143;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds the apps that can take a photo as wallpaper.
 */
public final class WallpaperHelper
{
	/**
	 * True when an app takes images through ACTION_ATTACH_DATA, the "set as" chooser.
	 */
	public static boolean isChooserPreferred()
	{
		Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
		// Any matching activity counts; an empty list means no app takes the image.
		return !getPackageManager().queryIntentActivities(setAsIntent, 0).isEmpty();
	}

	/**
	 * True when an app handles ACTION_SET_WALLPAPER.
	 */
	public static boolean hasCustomHandler()
	{
		return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(getPackageManager()) != null;
	}

	public static void launchCustomHandler(Activity activity)
	{
		// Nothing is resolved here, so call hasCustomHandler first; startActivity fails when no
		// app handles the action.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	private static PackageManager getPackageManager()
	{
		// Needs MivorioApplication.onCreate to have run.
		return MivorioApplication.getInstance().getPackageManager();
	}
}
