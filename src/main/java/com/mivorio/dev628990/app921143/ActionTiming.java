/*
 * Names the four moments at which a gated action may run relative to an interstitial; the values
 * are consecutive from zero.
 */
package com.mivorio.dev628990.app921143;

/**
 * When InterstitialHelperBase.showOrRun runs its action, as returned by getAdState().
 */
public final class ActionTiming
{
	public static final int RUN_BEFORE_SHOW = 0;
	public static final int RUN_AFTER_SHOW = 1;
	public static final int RUN_ON_CLOSE = 2;
	public static final int RUN_ON_CLOSE_OR_FAIL = 3;

	private ActionTiming()
	{
	}
}
