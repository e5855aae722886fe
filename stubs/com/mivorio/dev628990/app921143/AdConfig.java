// Stand-in for the ad service's placement settings.
package com.mivorio.dev628990.app921143;

public final class AdConfig
{
	public enum Placement
	{
		CONTENT
	}
}
