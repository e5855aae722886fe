/*
 * Shared base for the app's activities: onCreate layers the detail style onto the theme, asks the
 * subclass for its layout, and installs the toolbar with an up arrow only when a parent is
 * reachable. A home press then starts the first parent named by getParentClassNamesArray.
 * Subclasses supply the layout, the parent names and the flags through the abstract methods.
 */
package com.mivorio.dev628990.app921143;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. It applies the detail style on detail screens, sets the content view,
 * sets up the toolbar and leads home to the parent screen.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	/**
	 * Tells whether the parent screen named by an activity is another screen it can go up to.
	 */
	public static class NavigationHelper
	{
		public boolean isParentReachable(MivorioActivity activity, String style)
		{
			// A parent counts only when one is named and the first name is not this activity's own
			// class, so a screen listed as its own parent gets no way up.
			String[] parents = activity.getParentClassNamesArray();
			return parents.length > 0 && !parents[0].equals(activity.getClass().getName());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (isDetailActivity())
		{
			// Applied with force before super.onCreate, so views made from the theme already see
			// the overrides.
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled())
		{
			// setContentView must run first, because the toolbar is looked up in the layout it
			// sets.
			setSupportActionBar(findViewById(R.id.toolbar));
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected int getDetailOverridesResId()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected void setToolbarTitle(int titleResId)
	{
		setTitle(titleResId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home && isParentReachable())
		{
			Intent parentIntent = new Intent().setClassName(this, getParentClassNamesArray()[0]);
			// CLEAR_TOP returns to a parent already in the task and finishes the screens above it,
			// instead of stacking another copy.
			parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(parentIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Empty by default; subclasses may override it.
	 */
	public void onDelayedAdLoad()
	{
	}

	protected abstract void setContentView();

	protected abstract boolean isDetailActivity();

	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();
}
