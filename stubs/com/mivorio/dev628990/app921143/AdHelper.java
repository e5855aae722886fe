// Stand-in for the ad service: it loads no banner and never has an interstitial, so every gated
// action runs at once.
package com.mivorio.dev628990.app921143;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper
{
	private static final InterstitialHelperBase interstitialHelper = new NoAdInterstitialHelper();

	/**
	 * Shows no ad: the layout stays empty.
	 */
	public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.Placement placement)
	{
	}

	public static void onInterstitialFinished()
	{
	}

	public static InterstitialHelperBase getInterstitialHelper()
	{
		return interstitialHelper;
	}

	/**
	 * An interstitial that is never loaded, so showOrRun runs its action itself.
	 */
	static final class NoAdInterstitialHelper extends InterstitialHelperBase
	{
		@Override
		protected boolean canShowAd(Activity activity)
		{
			return false;
		}

		@Override
		protected boolean isAdReady()
		{
			return false;
		}

		@Override
		protected boolean isAdLoaded()
		{
			return false;
		}

		@Override
		protected void loadAd()
		{
		}

		@Override
		protected int getAdState()
		{
			return ActionTiming.RUN_AFTER_SHOW;
		}

		@Override
		protected boolean tryShowAd()
		{
			return false;
		}
	}
}
