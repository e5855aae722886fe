package com.mivorio.dev628990.app921143;

/**
 * The audio item that InterstitialHelperBase's receiver keeps. This app plays no audio.
 */
public class AudioItem
{
}
