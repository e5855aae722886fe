/*
 * Shows the gallery's photos as a grid of square thumbnails read from app assets, and lets the
 * user open one, share it or set it as wallpaper. PhotoAdapter binds each grid cell, and its view
 * holders send taps to onItemClick, which opens the detail screen. They also build the long-press
 * menu, which is handled in onContextItemSelected. Setting a wallpaper first checks the storage
 * write permission. If it must be requested, the chosen position waits in pendingItemId until
 * onRequestPermissionsResult calls setWallpaper. That method either streams the asset straight to
 * WallpaperManager or copies it into Pictures and offers a "set as" chooser. wallpaperSetPending
 * is shared with WallpaperReceiver, which onCreate registers and onDestroy unregisters, so a
 * success toast appears only for wallpapers this screen set.
 */
package com.mivorio.dev628990.app921143;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery192670 extends MivorioActivity implements ItemClickListener
{
	/**
	 * Static, so it is computed once when the class loads and is read by every view holder and by
	 * the context menu handler.
	 */
	private static boolean wallpaperEnabled = !FeatureCheck.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	/**
	 * Holds the request code passed to requestPermissions from the rationale dialog; it is set to
	 * 2 to match the case in onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo whose wallpaper action is waiting on the permission result,
	 * kept across the asynchronous request.
	 */
	private int pendingItemId;

	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	/**
	 * -1 means the theme has not been looked up yet; onCreate fills it from ThemeHelper.
	 */
	int themeId = -1;
	
	private int restoredIndex = -1;

	/**
	 * Raised just before a direct WallpaperManager.setStream call, and lowered by
	 * WallpaperReceiver after its toast or by the IOException handlers.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Both are computed in onCreate from the display size; thumbnailSize becomes the pixel side of
	 * each square cell.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;

	/**
	 * Lists the file names in the photo index string array, loaded once in the constructor, and
	 * binds each to a thumbnail through ImageLoader.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		Resources resources;
		String[] photoFiles;
		/**
		 * Thumbnail names come from this array, while getPhotoAssetPath reads full images from
		 * Gallery192670_photo_files by the same position, so the two arrays are expected to line
		 * up entry by entry.
		 */
		int photoIndexArrayId = R.array.Gallery192670_photo_index_files;
		private int thumbnailSize;

		private ItemClickListener clickListener;

		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener clickListener;

			public PhotoViewHolder(View itemView, int tSize, ItemClickListener listener)
			{
				super(itemView);
				clickListener = listener;
				itemView.setOnClickListener(this);
				// The long-press menu is only attached when at least one of its actions is
				// enabled, so no empty menu appears.
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					// Forces the thumbnail to a square of tSize by tSize pixels, so columnCount
					// cells fill the screen width.
					ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(tSize, tSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public void onClick(View v)
			{
				if (clickListener != null)
				{
					// RecyclerView may report NO_POSITION (-1) during layout changes; the value is
					// passed on unchanged.
					int index = getAdapterPosition();
					clickListener.onItemClick(index);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The adapter position is stored as the menu item id and the action as the group
				// id (1 wallpaper, 3 share); onContextItemSelected decodes both.
				int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}

		public PhotoAdapter(Context context, int tSize, ItemClickListener onClickListener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoIndexArrayId);
			thumbnailSize = tSize;
			clickListener = onClickListener;
		}

		@Override
		public int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			PhotoViewHolder thumbViewHolder = (PhotoViewHolder)holder;
			if (thumbViewHolder != null && thumbViewHolder.thumbnail != null)
			{
				// Thumbnails are read from the app's assets under this folder, keyed by the file
				// name from the index array.
				String asset = "Gallery192670/gallery_0/" + photoFiles[position];
				ThumbnailTask task = new ThumbnailTask(thumbViewHolder.thumbnail, asset);
				// The tag records which asset this view is waiting for while the task loads it.
				// When getDrawable hands back a drawable at once, it is shown and the tag is
				// cleared because nothing is pending.
				thumbViewHolder.thumbnail.setTag(asset);
				BitmapDrawable drawable = imageLoader.getDrawable(asset, task);
				if (drawable != null)
				{
					thumbViewHolder.thumbnail.setImageDrawable(drawable);
					thumbViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(v, thumbnailSize, clickListener);
		}
	}

	/**
	 * Copies the selected photo asset into the public Pictures folder and asks the media scanner to index it.
	 *
	 * @param selectedIndex index of the photo in the gallery
	 * @param forWallpaper whether the copy is named as a wallpaper
	 * @return file URI of the saved copy, or null
	 */
	private Uri saveImageToPictures(int selectedIndex, boolean forWallpaper)
	{
		// Full-size asset path, or an empty string when the array entry is empty.
		String imageAsset = getPhotoAssetPath(selectedIndex);
		Uri source = null;
		if (imageAsset != "")
		{
			source = Uri.parse(imageAsset);
		}
		if (source != null)
		{
			File wallpaperFile = null;
			String lastPathPiece = source.getLastPathSegment();
			String wallpaperName = "image";
			// The extension keeps its dot, so "rose.png" gives ".png".
			String wallpaperExtension = lastPathPiece.substring(lastPathPiece.lastIndexOf("."));
			// A wallpaper copy is named "wallpaper" plus the source extension, e.g.
			// "wallpaper.png", numbered further by buildUniqueFileUri.
			if (forWallpaper)
			{
				wallpaperName = "wallpaper";
				if (lastPathPiece != null && !"".equals(lastPathPiece))
				{
					wallpaperExtension = lastPathPiece.substring(lastPathPiece.lastIndexOf("."));
				}
				else
				{
					wallpaperExtension = ".jpg";
				}
			}
			else
			{
				if (lastPathPiece != null && !"".equals(lastPathPiece))
				{
					wallpaperName = lastPathPiece;
				}
				else
				{
					wallpaperExtension = ".jpg";
				}
			}

			File picturesDir;
			// From Froyo on, the platform's public Pictures directory is used; older builds
			// assemble the same path under external storage by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			{
				picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mensajes para Cultivar el Alma");
			}
			else
			{
				picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mensajes para Cultivar el Alma");
			}
			// mkdirs creates any missing parent folders so the copy below has somewhere to land.
			if (!picturesDir.exists())
			{
				picturesDir.mkdirs();
			}

			// If a file exists, increment the counter
			String outputDir = picturesDir.getAbsolutePath();
			if (outputDir != null)
			{
				outputDir = buildUniqueFileUri(outputDir, wallpaperName, wallpaperExtension);
			}

			Uri fileUri = null;
			if (outputDir != null)
			{
				fileUri = Uri.parse(outputDir);
				if (fileUri != null)
				{
					wallpaperFile = new File(fileUri.getPath());
				}
			}

			if (wallpaperFile != null)
			{
				try
				{
					// The copy comes first so the media scanner broadcast finds a complete file.
					// On an IOException the partly written file is deleted and a toast is shown.
					copyAssetToFile(getResources().getAssets().openFd(imageAsset), wallpaperFile);
					Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
					sendBroadcast(scanIntent);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					wallpaperFile.delete();
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
			return fileUri;
		}

		return null;
	}

	/**
	 * Searches the media store for the existence of the given file or optionally inserts a reference in the
	 * store.
	 *
	 * @return uri to the media store entry of the file
	 */
	private static Uri findOrInsertMediaUri(Context context, File wallpaperFile)
	{
		// Looks the image up by its absolute path in the DATA column and asks only for its _ID.
		String filePath = wallpaperFile.getAbsolutePath();
		Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
			new String[] { filePath }, null);
		if (c != null && c.moveToFirst())
		{
			int idx = c.getColumnIndex(MediaStore.Images.ImageColumns._ID);
			int photoId = c.getInt(idx);
			c.close();
			// The row id is appended to the external images URI, e.g. id 42 gives
			// EXTERNAL_CONTENT_URI/42.
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
		}
		if (c != null)
		{
			c.close();
		}
		// With no matching row, a new one holding just the path is inserted, but only if the file
		// is really on disk.
		if (wallpaperFile.exists())
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, filePath);

			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		return null;
	}

	private static String buildUniqueFileUri(String outputDir, String wallpaperName, String wallpaperExtension)
	{
		File wallpaperFile;
		String possibleName, uniqueName;
		int counter = 0;
		possibleName = wallpaperName + wallpaperExtension;
		uniqueName = possibleName;
		wallpaperFile = new File(outputDir, possibleName);

		while (wallpaperFile.exists())
		{
			counter++;
			possibleName = wallpaperName + counter + wallpaperExtension;
			if (possibleName != null)
			{
				uniqueName = possibleName;
				wallpaperFile = new File(outputDir, possibleName);
			}
		}
		return "file://" + outputDir + File.separator + uniqueName;
	}

	/**
	 * Streams the asset in 8 KB chunks and always closes both streams. An exception from close is
	 * thrown in preference to one from the copy; otherwise a copy failure is rethrown only after
	 * the streams are closed.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		IOException ie = null;
		try
		{
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			int read;
			while ((read = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, read);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ie = e;
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
			if (ie != null)
			{
				throw ie;
			}
		}
	}

	/**
	 * Maps a gallery position to its full-size asset path through the photo files array.
	 */
	private String getPhotoAssetPath(int selectedIndex)
	{
		String[] images = getResources().getStringArray(R.array.Gallery192670_photo_files);

		String asset = "";
		if (images[selectedIndex] != "")
		{
			asset = "Gallery192670/gallery_0/" + images[selectedIndex];
		}
		return asset;
	}

	/**
	 * Before Gingerbread, and unless WallpaperHelper prefers the chooser, the asset is streamed
	 * straight into WallpaperManager. Otherwise the work goes through the system "set as" chooser.
	 */
	private void setWallpaper(int selectedIndex)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred())
			{
				String wallpaperPath = getPhotoAssetPath(selectedIndex);
				if (wallpaperPath != "")
				{
					try
					{
						// Raised before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
						// follows finds the flag set.
						wallpaperSetPending = true;
						InputStream wallpaperInputStream = getResources().getAssets().open(wallpaperPath);
						WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
						wallpaperInputStream.close();
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
			else
			{
				setWallpaperViaChooser(selectedIndex);
			}
		}
	}

	/**
	 * Saves a numbered wallpaper copy to Pictures and resolves its media store URI, because the
	 * chooser is handed a content URI rather than an asset path.
	 */
	private void setWallpaperViaChooser(int selectedIndex)
	{
		if (wallpaperEnabled)
		{
			String wallpaperPath = getPhotoAssetPath(selectedIndex);
			if (wallpaperPath != "")
			{
				Uri fileUri = saveImageToPictures(selectedIndex, wallpaperEnabled);
				Uri photoUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));

				if (photoUri != null)
				{
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(photoUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					// The grant flags let the app the user picks open the media store URI.
					setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try
					{
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException e)
					{
						// Reached when no installed app handles ACTION_ATTACH_DATA: a custom
						// handler is tried first, otherwise the asset is set directly as in
						// setWallpaper.
						if (WallpaperHelper.hasCustomHandler())
						{
							WallpaperHelper.launchCustomHandler(this);
						}
						else
						{
							// Fall back to setting the wallpaper directly.
							try
							{
								if (wallpaperPath != "")
								{
									wallpaperSetPending = true;
									InputStream wallpaperInputStream = getResources().getAssets().open(wallpaperPath);
									WallpaperManager.getInstance(this).setStream(wallpaperInputStream);
									wallpaperInputStream.close();
									getActivityTitleForAnalytics();
								}
							}
							catch (IOException ie)
							{
								wallpaperSetPending = false;
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
							catch (NullPointerException npe)
							{
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Listen for wallpaper changes to confirm that a wallpaper was set
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered for the whole life of the activity; onDestroy unregisters it.
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeId == -1)
		{
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery192670_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Aims at cells about a third of the shorter side, then rounds the column count up and
			// spreads the width evenly. For 1000x1800, the size is min(333, 600) = 333 and 1000 /
			// 333 = 3, but 3 < 3.003, so there are 4 columns and the final size is 1000 / 4 = 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < display.getWidth() / (double)thumbnailSize)
			{
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);

			// choose a linear or grid layout manager
			switch (layoutType)
			{
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;

			case 1:
				// The grid uses the columnCount computed above, matching the square size handed to
				// the adapter.
				layoutManager = new GridLayoutManager(this, columnCount);
				break;

			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);

			// specify an adapter
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			// Spacing decoration is only added in grid mode.
			if (layoutType == 1)
			{
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}

		// Loads the content banner into the layout's ad container at creation; onDelayedAdLoad
		// repeats this later.
		LinearLayout ad = findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, ad, AdConfig.Placement.CONTENT);
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		// Class names from this array are treated as possible parent screens for up navigation.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isParentReachable(this, "material");
	}


	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery192670_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu.
		int selectedIndex = item.getItemId();
		if (selectedIndex != -1)
		{
			switch (item.getGroupId())
			{
			case 1:
				if (wallpaperEnabled)
				{
					permissionRequestCode = 2;
					pendingItemId = selectedIndex;
					// With permission already granted, the wallpaper is set right away. Otherwise
					// it is requested, after a rationale dialog if Android asks for one, and
					// onRequestPermissionsResult resumes the work.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
					{
						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String permissionMessage = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener permissionClickListener = new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									if (which == DialogInterface.BUTTON_POSITIVE)
									{
										ActivityCompat.requestPermissions(Gallery192670.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
									}
								}
							};
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							new AlertDialog.Builder(this).setMessage(permissionMessage).setPositiveButton(android.R.string.ok, permissionClickListener).setNegativeButton(android.R.string.cancel, permissionClickListener).create().show();
						}
						else
						{
							// No explanation needed, we can request the permission.
							ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
							// requestCode is an app-defined int constant. The callback method gets the
							// result of the request.
						}
					}
					else
					{
						setWallpaper(pendingItemId);
					}
				}
				return true;

			// Group 2 is consumed without any action.
			case 2:
				return true;

			case 3:
				// Shares the asset as image/jpeg through a content URI under the app's file asset
				// provider, wrapped in a chooser. An empty asset path leaves the intent null so
				// nothing starts.
				Intent intent = null;
				if (shareEnabled)
				{
					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					String imageUri = getPhotoAssetPath(selectedIndex);
					if (imageUri != "")
					{
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev628990.app921143.provider.FileAssetProvider/" + imageUri));
						intent = Intent.createChooser(intent, getString(R.string.share_using));
					}
					else
					{
						intent = null;
					}
				}
				if (intent != null)
				{
					startActivity(intent);
				}
				return true;

			default:
				break;
			}
		}

		// Items from other groups, or with id -1, go to the base class.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
		case 2:
			// An empty grantResults array comes back when the request is interrupted. Both that
			// case and a denial leave the wallpaper unset without further notice.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// permission was granted, perform the required operation
				setWallpaper(pendingItemId);
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}

	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		// Repeats the banner load from onCreate once the base class signals a delayed ad load.
		LinearLayout ad = findViewById(R.id.contentAdLayout);
		AdHelper.loadBanner(this, ad, AdConfig.Placement.CONTENT);
	}

	@Override
	public final void onItemClick(int position)
	{
		try
		{
			// The detail class is looked up by name; if it cannot be found, the tap is ignored.
			Class<?> nextActivity = Class.forName("com.mivorio.dev628990.app921143.Gallery192670_Content");
			Intent appIntent = new Intent(this, nextActivity);
			// CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
			// another one.
			appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The detail screen receives the tapped adapter position under "index_position".
			appIntent.putExtra("index_position", position);
			IntentLauncher.launch(this, appIntent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED and confirms wallpapers this activity set.
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only toasts when this screen started the change, then clears the flag so a later
			// change from elsewhere shows nothing.
			if (wallpaperSetPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
}
