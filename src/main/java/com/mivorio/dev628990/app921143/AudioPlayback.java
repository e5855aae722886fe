/*
 * Holds a single playback state, Paused, for code that checks playback.
 */
package com.mivorio.dev628990.app921143;

/**
 * The playback states that InterstitialHelperBase's receiver reads. This app plays no audio.
 */
public final class AudioPlayback
{
	public enum State
	{
		Paused
	}
}
