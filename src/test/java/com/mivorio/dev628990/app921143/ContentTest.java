/*
 * Robolectric tests of the detail screen Gallery192670_Content: it opens on the index passed as
 * index_position, toggles captions, shares and sets wallpaper from the menu and from a long press,
 * and goes up to the grid. Each test calls open, reads page views through the pager adapter's
 * references, and checks the started intents and the files on disk.
 */
package com.mivorio.dev628990.app921143;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContentTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so that a test can recreate the same activity.
	 */
	private ActivityController<Gallery192670_Content> controller;
	private Gallery192670_Content activity;

	@Before
	public void setUp()
	{
		TestSupport.useLegacyMediaStore();
	}

	@After
	public void tearDown()
	{
		// activity stays null when a test never calls open.
		TestSupport.awaitImages(activity);
	}

	private void open(int index)
	{
		// setup takes the activity to resumed, so the pager and its pages exist on return.
		controller = Robolectric.buildActivity(Gallery192670_Content.class,
				new Intent(app, Gallery192670_Content.class).putExtra("index_position", index)).setup();
		activity = controller.get();
	}

	private View page(int index)
	{
		// The adapter's reference must still hold the fragment; only pages the pager keeps built
		// have views.
		Fragment fragment = activity.pagerAdapter.pageReferences.get(index).get();
		return fragment.getView();
	}

	@Test
	public void opensOnIndexWithThatPhotoTitleAndCaption()
	{
		// Emptying the cache forces the page to load its photo through a task instead of finding
		// it cached.
		ImageLoader.getInstance(app).drawables.evictAll();
		open(1);
		assertEquals(1, activity.pager.getCurrentItem());
		assertEquals("Green", ((TextView)page(1).findViewById(R.id.title)).getText().toString());
		assertEquals("A green placeholder photo", ((TextView)page(1).findViewById(R.id.caption)).getText().toString());
		ImageView photo = page(1).findViewById(R.id.photo);
		// The drawable arrives asynchronously, so the check waits for it instead of asserting at
		// once.
		TestSupport.idleUntil(() -> photo.getDrawable() != null);
	}

	@Test
	public void captionsToggleOnLivePagesAndSurviveRecreation()
	{
		open(1);
		shadowOf(activity).clickMenuItem(R.id.captions);
		// Opening at index 1 also builds its neighbours 0 and 2, and all three must hide their
		// captions.
		for (int i = 0; i < 3; i++)
		{
			assertEquals(View.INVISIBLE, page(i).findViewById(R.id.caption_panel).getVisibility());
		}

		// Image loads are settled before the old activity is torn down.
		TestSupport.awaitImages(activity);
		activity = controller.recreate().get();
		// The hidden state comes back from the restored page arguments.
		assertEquals(View.INVISIBLE, page(1).findViewById(R.id.caption_panel).getVisibility());
		shadowOf(activity).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, page(1).findViewById(R.id.caption_panel).getVisibility());
	}

	@Test
	public void shareFromMenuAndLongPressStreamsTheAssetThroughFileProvider() throws Exception
	{
		open(2);
		shadowOf(activity).clickMenuItem(R.id.share);
		// Context item 1 on the photo shares; together with the menu share this gives two
		// choosers, checked in order.
		TestSupport.pickFromContextMenu(page(activity.pager.getCurrentItem()).findViewById(R.id.photo), 1);
		for (int i = 0; i < 2; i++)
		{
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// Index 2 is photo_3.jpg, and the stream must read back its exact bytes.
			Uri stream = ((Intent)chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("com.mivorio.dev628990.app921143.provider", stream.getAuthority());
			assertArrayEquals(GalleryTest.asset("photo_3.jpg"), TestSupport.read(app.getContentResolver().openInputStream(stream)));
		}

		// A copy that cannot be written leaves nothing to share, and nothing is started.
		File files = activity.getFilesDir();
		// Children go first, since a directory that still holds files cannot be deleted.
		for (File copy : files.listFiles())
		{
			copy.delete();
		}
		// The files directory is now a plain file, so the copy made for sharing has nowhere to go.
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(activity).clickMenuItem(R.id.share);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void wallpaperAsksPermissionThenSavesACopyForTheChooser() throws Exception
	{
		open(0);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		// Without the permission the menu item only requests it, with code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The request shows up as a started activity; it is cleared so the next read finds the
		// chooser.
		shadowOf(activity).clearNextStartedActivities();

		shadowOf(app).grantPermissions(GalleryTest.WRITE);
		// The result is delivered by hand, as a granted answer for code 2.
		activity.onRequestPermissionsResult(2, new String[] { GalleryTest.WRITE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertArrayEquals(GalleryTest.asset("photo_1.jpg"), Files.readAllBytes(GalleryTest.picture("wallpaper.jpg").toPath()));
		Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The chooser wraps an attach-data intent on media store entry 1.
		assertEquals(Uri.parse("content://media/external/images/media/1"), attach.getData());

		// From here a started intent must resolve to a registered activity, and context item 0 on
		// the photo ends with the wallpaper set directly.
		shadowOf(app).checkActivities(true);
		TestSupport.pickFromContextMenu(page(activity.pager.getCurrentItem()).findViewById(R.id.photo), 0);
		// The second copy is numbered because wallpaper.jpg already exists.
		assertArrayEquals(GalleryTest.asset("photo_1.jpg"), Files.readAllBytes(GalleryTest.picture("wallpaper1.jpg").toPath()));
		assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
	}

	@Test
	public void rationaleDialogRequestsOnlyOnItsPositiveButton()
	{
		// A rationale is due, so the menu item opens a dialog instead of requesting.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(GalleryTest.WRITE, true);
		open(0);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		// Declining the dialog requests nothing.
		TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(activity).getLastRequestedPermission());

		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void upGoesToTheGrid()
	{
		open(0);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(Gallery192670.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wallpaperItemIsRemovedWhereWallpapersAreForbidden()
	{
		// The same flag that FeatureCheck.isWallpaperDisabled reads on N and up; only the
		// wallpaper item goes, while the captions item stays.
		shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
		open(0);
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.captions));
	}
}
