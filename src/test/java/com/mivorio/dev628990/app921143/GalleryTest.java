/*
 * Robolectric tests of the grid screen Gallery192670: one square thumbnail cell per asset,
 * thumbnails loaded once and then served from the ImageLoader cache, a tap to open the pager, and
 * long-press items to share or set a wallpaper. The wallpaper path is followed through the
 * permission request, the numbered copies under the public Pictures folder, the attach-data
 * chooser, the direct set, and the toast on the broadcast that follows. asset, picture and WRITE
 * are shared with ContentTest.
 */
package com.mivorio.dev628990.app921143;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private Application app;
	private Gallery192670 activity;
	private RecyclerView recycler;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Gallery192670.class).setup().get();
		recycler = activity.findViewById(R.id.recycler);
		TestSupport.useLegacyMediaStore();
	}

	@After
	public void tearDown()
	{
		TestSupport.awaitImages(activity);
	}

	static byte[] asset(String name) throws Exception
	{
		// Reads the raw asset bytes that the copies and streams are compared against.
		return TestSupport.read(RuntimeEnvironment.getApplication().getAssets().open("Gallery192670/gallery_0/" + name));
	}

	static File picture(String name)
	{
		// Where wallpaper copies are written, under the public Pictures folder.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mensajes para Cultivar el Alma/" + name);
	}

	@Test
	public void opensWithTitleAndOneCellPerThumbnail()
	{
		assertEquals("Gallery", ((Toolbar)activity.findViewById(R.id.toolbar)).getTitle());
		assertEquals(3, recycler.getAdapter().getItemCount());
		// All three cells are bound at once, one per asset.
		assertEquals(3, recycler.getChildCount());
		ImageView thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
		// Square cells: the width is set equal to the height.
		assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
	}

	@Test
	public void thumbnailLoadsThenComesFromCache()
	{
		RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(2);
		ImageView thumbnail = holder.itemView.findViewById(R.id.thumbnail);
		// Lets the first load finish, so it cannot refill the cache after the eviction.
		TestSupport.awaitImages(activity);
		ImageLoader.getInstance(app).drawables.evictAll();
		thumbnail.setImageDrawable(null);
		// A rebind after the eviction misses the cache, so the cell is filled only when its task
		// delivers.
		recycler.getAdapter().onBindViewHolder(holder, 2);
		TestSupport.idleUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
		// The task cleared the tag once it set the drawable.
		assertNull(thumbnail.getTag());

		Drawable loaded = thumbnail.getDrawable();
		thumbnail.setImageDrawable(null);
		recycler.getAdapter().onBindViewHolder(holder, 2);
		// With the cache intact, the same drawable is set during the bind itself, with no waiting.
		assertSame(loaded, thumbnail.getDrawable());
		assertNull(thumbnail.getTag());
	}

	@Test
	public void tapOpensPagerAtThatPosition()
	{
		recycler.getChildAt(1).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery192670_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("index_position", -1));
	}

	@Test
	public void longPressSharesThroughAssetProvider()
	{
		// Context item 1 shares; child 1 maps to photo_2.jpg, so cell i serves photo_(i+1).
		TestSupport.pickFromContextMenu(recycler.getChildAt(1), 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.parse("content://com.mivorio.dev628990.app921143.provider.FileAssetProvider/Gallery192670/gallery_0/photo_2.jpg"),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void wallpaperAsksPermissionThenSavesNumberedCopiesForTheChooser() throws Exception
	{
		// Context item 0 sets a wallpaper; without WRITE it only requests it, with code 2.
		TestSupport.pickFromContextMenu(recycler.getChildAt(0), 0);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] { WRITE }, request.requestedPermissions);
		// Robolectric records the request as a started activity, and nothing else is started.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// No copy is written before the grant.
		assertFalse(picture("wallpaper.jpg").exists());

		shadowOf(app).grantPermissions(WRITE);
		activity.onRequestPermissionsResult(2, new String[] { WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
		// The first copy is named wallpaper.jpg.
		assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(picture("wallpaper.jpg").toPath()));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());

		// With the permission now held, the pick on cell 2 asks for nothing and writes
		// photo_3.jpg's bytes to wallpaper1.jpg, numbered because wallpaper.jpg exists.
		TestSupport.pickFromContextMenu(recycler.getChildAt(2), 0);
		assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(picture("wallpaper1.jpg").toPath()));
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wallpaperIsSetDirectlyWhenNoAppTakesItAndOnlyThatChangeToasts()
	{
		shadowOf(app).grantPermissions(WRITE);
		// From here a started intent must resolve to a registered activity.
		shadowOf(app).checkActivities(true);
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Idling the main looper delivers the broadcast; a change the app did not make shows no
		// toast.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		TestSupport.pickFromContextMenu(recycler.getChildAt(0), 0);
		// The pick set the wallpaper through WallpaperManager itself.
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(activity.getMainLooper()).idle();
		// After the app's own set, the next change toasts once.
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());

		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(activity.getMainLooper()).idle();
		// A further change adds no toast, so the count stays 1.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void rationaleDialogRequestsOnlyOnItsPositiveButton()
	{
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		TestSupport.pickFromContextMenu(recycler.getChildAt(0), 0);
		// Declining the rationale dialog requests nothing.
		TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getLastRequestedPermission());

		TestSupport.pickFromContextMenu(recycler.getChildAt(0), 0);
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}
}
