/*
 * Base for interstitial ad helpers. showOrRun stores an action and, according to getAdState, runs
 * it before the ad, after it, instead of it, or from onAdClosed or onAdFailed. Subclasses supply
 * the ad loading and showing. Static fields hold audio state shared by all helpers, updated by
 * AudioServiceReceiver.
 */
package com.mivorio.dev628990.app921143;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {

	static AudioItem currentAudio;

	boolean isInterstitialLoaded = true;
	/**
	 * Held from showOrRun until a callback runs it. runPendingAction clears it, so it runs at most
	 * once.
	 */
	private Runnable pendingAction;

	static Context appContext;

	static LocalBroadcastManager broadcastManager;

	static boolean audioRestorePending = false;

	static AudioServiceReceiver audioReceiver = null;

	private void runPendingAction() {
		if(pendingAction != null)
		{
			pendingAction.run();
			pendingAction = null;
		}
	}

	public final boolean showOrRun(Runnable action)
	{
		this.pendingAction = action;
		// Runs the action before any attempt to show, so the later call finds it cleared.
		if (getAdState() == ActionTiming.RUN_BEFORE_SHOW)
		{
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		boolean shown = tryShowAd();
		// run the pending action right away when the ad was not shown
		if (!shown || getAdState() == ActionTiming.RUN_AFTER_SHOW)
		{
			runPendingAction();
			AdHelper.onInterstitialFinished();
		}
		return shown;
	}

	public static class AudioServiceReceiver extends BroadcastReceiver{

		public AudioServiceReceiver(){}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && "".equals(intent.getAction()))
			{
				String stateName = intent.getStringExtra("");
				switch (AudioPlayback.State.valueOf(stateName))
				{
					case Paused:

						// Only the first Paused update after the flag is set is stored in
						// currentAudio.
						if (audioRestorePending)
						{
							currentAudio = (AudioItem) intent.getParcelableExtra("");
							audioRestorePending = false;
						}
						break;

					default:
						break;
				}
			}

		}

	}

	final protected void onAdClosed()
	{
		if (getAdState() == ActionTiming.RUN_ON_CLOSE || getAdState() == ActionTiming.RUN_ON_CLOSE_OR_FAIL)
		{
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}

	final protected void onAdFailed()
	{
		// With RUN_ON_CLOSE, a failed ad leaves the action pending until the next showOrRun
		// replaces it.
		if (getAdState() == ActionTiming.RUN_ON_CLOSE_OR_FAIL)
		{
			runPendingAction();
		}
		AdHelper.onInterstitialFinished();
	}

	public String getPlacementId()
	{
		return "developer_forgot_about_this_one";
	}

	protected abstract boolean canShowAd(Activity activity);
	protected abstract boolean isAdReady();
	protected abstract boolean isAdLoaded();
	protected abstract void loadAd();
	protected abstract int getAdState();

	protected abstract boolean tryShowAd();

}
