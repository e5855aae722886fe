/*
 * Wraps starting an activity in a Runnable handed to the interstitial helper's showOrRun, which
 * decides when it runs.
 */
package com.mivorio.dev628990.app921143;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher
{
	/**
	 * Starts the intent through the interstitial gate, which runs it before, after or instead of
	 * an ad.
	 */
	public static void launch(final Activity activity, final Intent intent)
	{
		// The activity and intent are captured, so the start can happen after launch has returned.
		AdHelper.getInterstitialHelper().showOrRun(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}
