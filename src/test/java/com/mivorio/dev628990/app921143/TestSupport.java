/*
 * Helpers for Robolectric tests: they read a stream into bytes, run the main looper until Glide's
 * background loads finish, click through context menus and dialogs, and register a small in-memory
 * media store provider. idleUntil is the shared wait loop, and awaitImages builds on it by walking
 * the view tree for image views that still carry a String tag. The dialog helpers act on the
 * latest dialog ShadowDialog saw, so each must run right after the action that opens it. Each one
 * idles the main looper at the end, so the effects of the click are done before the test checks
 * them.
 */
package com.mivorio.dev628990.app921143;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

final class TestSupport
{
	static byte[] read(InputStream in) throws IOException
	{
		// try-with-resources closes the caller's stream even when a read throws.
		try (InputStream stream = in)
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = stream.read(buffer)) != -1; )
			{
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** Runs the main looper until Glide's work on its own threads has come back. */
	static void idleUntil(BooleanSupplier condition)
	{
		// Checks at most 100 times. Each round moves the looper on 50 ms and also sleeps 20 ms of
		// real time, because idling the looper does not run Glide's own threads. After about 2 s
		// the assert below fails if the condition is still false.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Long-presses the view and picks the item at that place of the context menu it opens. */
	static void pickFromContextMenu(View view, int item)
	{
		// The long click must open the dialog first, because the next line casts the latest dialog
		// to the framework AlertDialog; item is a 0-based list position.
		view.performLongClick();
		((android.app.AlertDialog)ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * button is a DialogInterface.BUTTON_ constant. The dialog here is cast to the support
	 * AlertDialog, unlike in pickFromContextMenu.
	 */
	static void clickDialogButton(int button)
	{
		((android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until no image view of the screen is still tagged, that is waiting on its load. Glide
	 * joins a load of the same photo to one still in flight, and the host drops a finished load's
	 * message to the main looper when the test ends, so a later test would wait on it for ever.
	 */
	static void awaitImages(Activity activity)
	{
		idleUntil(() -> !hasTaggedImage(activity.getWindow().getDecorView()));
	}

	private static boolean hasTaggedImage(View view)
	{
		// Only a String tag counts as pending; no tag, or a tag of another type, counts as loaded.
		if (view instanceof ImageView && view.getTag() instanceof String)
		{
			return true;
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				if (hasTaggedImage(((ViewGroup)view).getChildAt(i)))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Puts in the media store as an app that targets SDK 28 sees it: rows inserted with their _data
	 * path and found by it. The host's own media store refuses a _data value.
	 */
	static void useLegacyMediaStore()
	{
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider()
		{
			// A path's row id is its list index plus 1. Inserting "/a" then "/b" gives ids 1 and
			// 2.
			final List<String> paths = new ArrayList<>();

			@Override
			public boolean onCreate()
			{
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
			{
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns._ID });
				// The selection text is ignored and selectionArgs[0] is taken as the path, so a
				// null selectionArgs throws. A path that was inserted twice is found at its first
				// id.
				if (paths.contains(selectionArgs[0]))
				{
					cursor.addRow(new Object[] { paths.indexOf(selectionArgs[0]) + 1 });
				}
				return cursor;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values)
			{
				paths.add(values.getAsString(MediaStore.Images.ImageColumns.DATA));
				// The id is the list size after the add, which matches indexOf + 1 for a path's
				// first insert.
				return ContentUris.withAppendedId(uri, paths.size());
			}

			@Override
			public String getType(Uri uri)
			{
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] selectionArgs)
			{
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
			{
				return 0;
			}
		});
	}
}
