/*
 * Application object that keeps a static reference to itself for code without a context;
 * getInstance returns null until onCreate has run.
 */
package com.mivorio.dev628990.app921143;

import android.app.Application;

/**
 * The application object. It keeps itself reachable for code that has no context of its own.
 */
public class MivorioApplication extends Application
{
	private static MivorioApplication instance;

	public static MivorioApplication getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		instance = this;
	}
}
