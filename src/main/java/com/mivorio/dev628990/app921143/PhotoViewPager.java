/*
 * ViewPager that carries pendingPage, a page number that other code sets and clears; the two
 * constructors are the ones code and layout inflation call.
 */
package com.mivorio.dev628990.app921143;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager.
 */
public class PhotoViewPager extends ViewPager
{
	/**
	 * A page still to be shown; cleared once a page is selected.
	 */
	Integer pendingPage;

	public PhotoViewPager(Context context)
	{
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
