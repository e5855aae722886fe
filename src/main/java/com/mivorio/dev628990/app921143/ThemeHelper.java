/*
 * Looks up the theme resource id of an activity through the PackageManager, and falls back to the
 * application's theme for any other context or for a component that cannot be found.
 */
package com.mivorio.dev628990.app921143;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ThemeHelper
{
	/**
	 * The theme resource an activity runs with: its own from the manifest, else the application's.
	 */
	public static int getThemeId(Context context)
	{
		if (context instanceof Activity)
		{
			try
			{
				return context.getPackageManager().getActivityInfo(((Activity)context).getComponentName(), 0).getThemeResource();
			}
			catch (PackageManager.NameNotFoundException e)
			{
			}
		}
		return context.getApplicationInfo().theme;
	}
}
