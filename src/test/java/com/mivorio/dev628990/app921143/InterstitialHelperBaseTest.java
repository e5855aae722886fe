/*
 * Plain JUnit tests of InterstitialHelperBase.showOrRun, driven by ScriptedHelper, whose readiness
 * answers all equal one flag and whose tryShowAd logs show. Each case builds a helper, calls
 * showOrRun with an action that logs run, optionally fires onAdClosed or onAdFailed, and compares
 * the log, so both the order and the count of show and run are checked.
 */
package com.mivorio.dev628990.app921143;

import android.app.Activity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class InterstitialHelperBaseTest
{
	/** An interstitial whose timing and show result a test sets; it logs the show and the action. */
	static final class ScriptedHelper extends InterstitialHelperBase
	{
		final List<String> log = new ArrayList<>();
		final int timing;
		final boolean shows;

		ScriptedHelper(int timing, boolean shows)
		{
			this.timing = timing;
			this.shows = shows;
		}

		void open()
		{
			// showOrRun must return true exactly when an ad was shown.
			assertEquals(shows, showOrRun(() -> log.add("run")));
		}

		@Override
		protected boolean canShowAd(Activity activity)
		{
			return shows;
		}

		@Override
		protected boolean isAdReady()
		{
			return shows;
		}

		@Override
		protected boolean isAdLoaded()
		{
			return shows;
		}

		@Override
		protected void loadAd()
		{
		}

		@Override
		protected int getAdState()
		{
			// The timing is fixed per helper; showOrRun takes it from here.
			return timing;
		}

		@Override
		protected boolean tryShowAd()
		{
			log.add("show");
			return shows;
		}
	}

	private static List<String> after(int timing, boolean shows, String event)
	{
		ScriptedHelper helper = new ScriptedHelper(timing, shows);
		helper.open();
		// Any other event string, such as the empty one, fires nothing.
		if ("closed".equals(event))
		{
			helper.onAdClosed();
		}
		else if ("failed".equals(event))
		{
			helper.onAdFailed();
		}
		return helper.log;
	}

	@Test
	public void actionRunsOnceBeforeAfterOrOnCloseOfAShownAd()
	{
		assertEquals(Arrays.asList("run", "show"), after(ActionTiming.RUN_BEFORE_SHOW, true, "closed"));
		assertEquals(Arrays.asList("show", "run"), after(ActionTiming.RUN_AFTER_SHOW, true, "closed"));
		// With RUN_ON_CLOSE and no close, the action waits and has not run.
		assertEquals(Arrays.asList("show"), after(ActionTiming.RUN_ON_CLOSE, true, ""));
		assertEquals(Arrays.asList("show", "run"), after(ActionTiming.RUN_ON_CLOSE, true, "closed"));
		assertEquals(Arrays.asList("show", "run"), after(ActionTiming.RUN_ON_CLOSE_OR_FAIL, true, "closed"));
	}

	@Test
	public void failedAdRunsTheActionOnlyForOnCloseOrFail()
	{
		// A failure does not release a RUN_ON_CLOSE action.
		assertEquals(Arrays.asList("show"), after(ActionTiming.RUN_ON_CLOSE, true, "failed"));
		assertEquals(Arrays.asList("show", "run"), after(ActionTiming.RUN_ON_CLOSE_OR_FAIL, true, "failed"));
	}

	@Test
	public void actionRunsOnceAtOnceWhenNoAdIsShown()
	{
		// The loop relies on the four constants being consecutive, 0 to 3.
		for (int timing = ActionTiming.RUN_BEFORE_SHOW; timing <= ActionTiming.RUN_ON_CLOSE_OR_FAIL; timing++)
		{
			assertEquals(1, Collections.frequency(after(timing, false, ""), "run"));
			// A close after no ad must not run the action a second time.
			assertEquals(1, Collections.frequency(after(timing, false, "closed"), "run"));
		}
	}
}
