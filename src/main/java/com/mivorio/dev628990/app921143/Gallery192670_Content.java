/*
 * Shows a swipeable pager of photos stored as app assets, with the files, titles and captions read
 * from string-array resources, plus caption toggling, sharing and setting a photo as wallpaper.
 * onCreate connects PhotoPagerAdapter to the pager and opens at the index passed in the launching
 * intent. Page callbacks and the captions menu item push captionsShown into the
 * PhotoViewerFragment pages, either through applyCaptionState or through the adapter's weak page
 * map. Sharing copies the current asset into internal files and sends it through a FileProvider
 * URI. Setting a wallpaper first asks for storage permission, then either streams the asset into
 * WallpaperManager or saves a copy to public Pictures and opens an ATTACH_DATA chooser.
 */
package com.mivorio.dev628990.app921143;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery192670_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Decides whether the captions menu item is kept. captionsShown is the live on/off state that
     * the item toggles and that is saved under CaptionState.
     */
    private boolean captionsEnabled = true;
    private boolean captionsShown = captionsEnabled;
    private boolean shareEnabled = true;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the pager at the index_position extra of the launching intent.
     */
    private boolean restoreSavedPosition = true;
    /**
     * Gates the wallpaper menu item, the wallpaper context entry and both wallpaper paths in
     * setWallpaperFromAssets and setAsWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureCheck.isWallpaperDisabled();
    /**
     * Stored before a rationale dialog so that its click callback sends the same request code, 2,
     * that onRequestPermissionsResult matches.
     */
    private int permissionRequestCode;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    private ImageLoader imageLoader = null;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or by the receiver.
     * Only wallpaper changes started here therefore produce the success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Static, so every instance of this activity shares one helper.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    final class WallpaperChangeReceiver extends BroadcastReceiver
    {
        private WallpaperChangeReceiver()
        {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // WALLPAPER_CHANGED also fires for changes made by other apps. The flag limits the
            // toast to a change this activity started, and clearing it stops a second broadcast
            // from toasting again.
            if(wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * Maps each unpinned detail style to its pinned counterpart and passes any other id through.
     * For example, DetailOverrides_UnpinnedNoImage becomes DetailOverrides_PinnedNoImage.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int styleId = super.getDetailOverridesResId();
        if(styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if(styleId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return styleId;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery192670_activity_title);
        // A saved bundle takes precedence, with true when the key is missing. A fresh start uses
        // captionsEnabled.
        captionsShown = (savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled);
        // Set before the adapter exists, because getItem passes it to every fragment it creates.
        imageLoader = ImageLoader.getInstance(this);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy. Registration lasts for the whole life of
        // the activity, not only while it is visible.
        registerReceiver(wallpaperReceiver, intentFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages. At a density of 2.0 this gives 32 px.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        if(restoreSavedPosition)
        {
            Bundle bundle = getIntent().getExtras();
            int startPosition = -1;
            if(bundle != null)
            {
                // -1 is both the default and the "no extra" marker, so the pager then stays on
                // page 0.
                startPosition = bundle.getInt("index_position", -1);
            }
            if(startPosition != -1)
            {
                // false jumps straight to the page with no scroll animation.
                pager.setCurrentItem(startPosition, false);
            }
        }
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery192670_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // position is the page on the left of the swipe and position + 1 the one coming in. Both
        // get the current state without animation, and applyCaptionState ignores position + 1 past
        // the last page.
        applyCaptionState(position, captionsShown, false);
        applyCaptionState(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position)
    {
        // A settled selection discards the pager's pendingPage.
        pager.pendingPage = null;
        applyCaptionState(position, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null)
        {
            if(!captionsEnabled)
            {
                menu.removeItem(R.id.captions);
            }
            if(!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if(shareEnabled)
        {
            // The share item is added in code rather than inflated, so it exists only when sharing
            // is enabled. SHOW_AS_ACTION_ALWAYS keeps it always in the action bar.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(menuItem != null)
            {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.captions:
            // XOR with true flips the flag.
            captionsShown ^= true;
            int current = pager.getCurrentItem();
            // Only the visible page animates. The loop below switches the other live pages
            // instantly.
            applyCaptionState(current, captionsShown, true);
            // only fragments that are still alive get the new caption state
            for(int k = 0; k < this.pagerAdapter.getCount(); k++)
            {
                Fragment fragment = null;
                // Positions never instantiated have no entry. Destroyed pages have a cleared
                // reference, so get() returns null and they are skipped; they pick up
                // captionsShown in getItem when they are recreated.
                WeakReference<Fragment> reference = this.pagerAdapter.pageReferences.get(k);
                if(reference != null)
                {
                    fragment = reference.get();
                }
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)fragment;
                if(k != current && photoViewerFragment != null)
                {
                    photoViewerFragment.setCaptionVisible(captionsShown, false);
                }
            }
            return true;

            case R.id.set_as_wallpaper:
            // Saving to Pictures needs storage permission first. The actual wallpaper step runs
            // here or from onRequestPermissionsResult.
            requestWallpaperPermission();
            return true;
            case R.id.share:
            // Returns null when sharing is disabled or the asset copy failed, and then nothing is
            // started.
            Intent shareChooser = createShareChooser(pager.getCurrentItem());
            if(shareChooser != null)
            {
                startActivity(shareChooser);
            }
            return true;
            default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if(wallpaperEnabled)
        {
            // Both entries use item id 0, so onContextItemSelected tells them apart by group id: 1
            // for wallpaper, 3 for share.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if(shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        Intent intent;
        int position = pager.getCurrentItem();
        // The flag checks are repeated at dispatch, because the menu only omits entries when it is
        // built.
        if(position != -1)
        {
            switch(item.getGroupId())
            {

                case 1:
                if(wallpaperEnabled)
                {
                    requestWallpaperPermission();
                }
                break;
                case 2:
                break;
                case 3:
                if(shareEnabled)
                {
                    intent = createShareChooser(position);
                    if(intent != null)
                    {
                        startActivity(intent);
                    }
                }
                break;
                default:
                return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    private void requestWallpaperPermission()
    {
        // Both request paths use code 2, the value onRequestPermissionsResult handles.
        permissionRequestCode = 2;
        if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
        {
            // True when the user has denied the permission before. The dialog then explains why
            // before the system prompt is shown again.
            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
            {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
                {

                    @Override
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // Only the positive button goes on to the system request. Any other choice
                        // drops the action.
                        if(which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Gallery192670_Content.this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                        }
                    }
                });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            return;
        }
        // Permission already held, so the wallpaper step runs at once for the page on screen.
        setWallpaperFromAssets(pager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Any other request code goes to the superclass untouched.
        if(requestCode == 2)
        {
            // An empty result array means the request was cancelled. A denial does nothing.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Uses the page current when the result arrives, which may differ from the page
                // shown when the request was made.
                setWallpaperFromAssets(pager.getCurrentItem());
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener)
    {
        // The same listener serves both buttons, and its onClick checks which one was pressed.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    private Intent createShareIntent(int assetIndex)
    {
        if(!shareEnabled)
        {
            return null;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        String assetPath = getPhotoAssetPath(assetIndex);
        if(assetPath != "")
        {
			// The extension keeps the dot. For "Gallery192670/gallery_0/rose.jpg" it is ".jpg".
			String extension = assetPath.substring(assetPath.lastIndexOf("."));
			// Each share writes a new file in internal storage, named by the current time in
			// milliseconds plus the extension.
			File file = new File(getFilesDir(), System.currentTimeMillis() + extension);
            try
            {
				InputStream inputStream = getAssets().open(assetPath);
				byte[] buffer = new byte[1024];

				FileOutputStream fileOutputStream = new FileOutputStream(file);

				int count;
				// Copies in 1024-byte chunks until read returns 0 or -1 at end of asset.
				while((count = inputStream.read(buffer, 0, 1024)) > 0)
				{
					fileOutputStream.write(buffer, 0, count);
				}
                fileOutputStream.close();
				inputStream.close();

				// A file in getFilesDir() is private to the app, so the receiver gets a content
				// URI from the provider instead of a file path.
				Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                // The receiving app gets read access to this URI. Without it, that app could not
                // open the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("android.intent.extra.STREAM", uri);
				return intent;
            }
            catch(Exception exception)
            {
                // Any failure in the copy or the URI lookup yields null, so the callers start no
                // chooser.
                return null;
            }
        }
		return null;
    }

	private Intent createShareChooser(int assetIndex)
	{
		if(!shareEnabled)
		{
			return null;
		}
		Intent shareIntent = createShareIntent(assetIndex);
		if(shareIntent != null)
		{
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return null;
	}

    private String getPhotoAssetPath(int assetIndex)
    {
        String photoAssetPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery192670_photo_files);
        // An out-of-range index or an empty array entry leaves the path empty. Every caller checks
        // for that before opening assets.
        if(assetIndex >= 0 && assetIndex < photoFiles.length)
        {
            String photoFile = photoFiles[assetIndex];
            if(photoFile != "")
            {
                // For index 2 with entry "c.jpg", the result is "Gallery192670/gallery_0/c.jpg",
                // the same prefix getItem uses.
                photoAssetPath = "Gallery192670/gallery_0/" + photoFile;
            }
        }
        return photoAssetPath;
    }

    private void setWallpaperFromAssets(int imageIndex)
    {
		if(!wallpaperEnabled)
		{
			return;
		}
        // Only builds below GINGERBREAD that do not prefer the chooser stream the asset straight
        // into WallpaperManager. All others go through setAsWallpaper.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred())
        {
            String photoAssetPath = getPhotoAssetPath(imageIndex);
            if (photoAssetPath != "") {
                try {
                    // Set before setStream so that the WALLPAPER_CHANGED broadcast caused by the
                    // write finds it set.
                    wallpaperSetPending = true;
                    InputStream inputStream = this.getResources().getAssets().open(photoAssetPath);
                    WallpaperManager.getInstance(this).setStream(inputStream);
                    inputStream.close();
                    this.getActivityTitleForAnalytics();
                    return;
                } catch (IOException e) {
                    this.wallpaperSetPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            return;
        }
		setAsWallpaper(imageIndex);
	}

	/**
	 * Saves a copy to public Pictures, registers it with MediaStore and offers it through an
	 * ATTACH_DATA chooser. The target app gets read and write access to the media URI.
	 */
	private void setAsWallpaper(int index)
	{
		if(wallpaperEnabled)
		{
			String assetPath = getPhotoAssetPath(index);
			if(assetPath != "")
			{
				Uri uri = saveImageToPictures(index, wallpaperEnabled);
				// Returns the existing MediaStore row for that path, or inserts one. It returns
				// null when no row matches and the file does not exist, and in that case no
				// chooser is started.
				Uri mediaUri = findOrInsertMediaUri(this, new File(uri.getPath()));
				if(mediaUri != null)
				{
					Intent intent = new Intent("android.intent.action.ATTACH_DATA");
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK starts the chosen app in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try
					{
						startActivity(chooser);
					}
					catch(ActivityNotFoundException e)
					{
						// Reached when no app handles ATTACH_DATA. A custom handler is tried
						// first, otherwise the asset is written directly through WallpaperManager
						// as in setWallpaperFromAssets.
						if(WallpaperHelper.hasCustomHandler())
						{
							WallpaperHelper.launchCustomHandler(this);
						} else
						{
							try
							{
								if(assetPath != "")
								{
									try
									{
										wallpaperSetPending = true;
										InputStream inputStream = getResources().getAssets().open(assetPath);
										WallpaperManager.getInstance(this).setStream(inputStream);
										inputStream.close();
										getActivityTitleForAnalytics();
									}
									catch(IOException e1)
									{
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch(NullPointerException npe)
							{
								// ignored
							}
						}
					}
				}
			}
		}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if(savedInstanceState != null)
        {
            // Mirrors the read in onCreate, with the same key and the same default of true.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if(outState != null)
        {
            // Only the caption toggle is saved here. The page index comes back through the pager's
            // own state.
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        // Loads the same CONTENT banner as onCreate, into the same layout.
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    private static Uri findOrInsertMediaUri(Context context, File file)
    {
        String absolutePath = file.getAbsolutePath();
        // Matches on the _data column, which holds the absolute file path of each image row.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
        if(cursor != null && cursor.moveToFirst())
        {
            int idColumn = cursor.getColumnIndex("_id");
            int photoId = cursor.getInt(idColumn);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
        }
        if(cursor != null)
        {
            cursor.close();
        }
        if(file.exists())
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            // The new row carries only its path and leaves the other columns to MediaStore.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    private static String buildUniqueFileUri(String baseDir, String baseName, String extension)
    {
        String uniqueName = baseName + extension;
        File file = new File(baseDir, uniqueName);
        // Adds a counter until the name is free. If image.jpg exists it tries image1.jpg, then
        // image2.jpg, and so on.
        for(int i = 1; file.exists(); i++)
        {
            uniqueName = baseName + i + extension;
            file = new File(baseDir, uniqueName);
        }
        return "file://" + baseDir + File.separator + uniqueName;
    }

    private Uri saveImageToPictures(int assetIndex, boolean isWallpaper)
    {
        Uri saveUri = null;
        String assetPath = getPhotoAssetPath(assetIndex);
        if(assetPath != "")
        {
            Uri uri = Uri.parse(assetPath);
            if(uri != null)
            {
                String fileName = uri.getLastPathSegment();
                String extension = fileName.substring(fileName.lastIndexOf("."));
                String baseName = "image";
                // Wallpaper copies are named "wallpaper" plus the asset's extension, for example
                // wallpaper.jpg, then wallpaper1.jpg once that exists.
                if(isWallpaper)
                {
                    baseName = "wallpaper";
                    if(fileName != null && !"".equals(fileName))
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                    } else
                    {
                        extension = ".jpg";
                    }
                } else if(fileName != null && !"".equals(fileName))
                {
                    baseName = fileName;
                } else
                {
                    extension = ".jpg";
                }
                File imagesDir;
                // FROYO added getExternalStoragePublicDirectory. Older builds build the Pictures
                // path under the storage root by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    imagesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mensajes para Cultivar el Alma");
                } else
                {
                    imagesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mensajes para Cultivar el Alma");
                }
                if(!imagesDir.exists())
                {
                    imagesDir.mkdirs();
                }
                String absolutePath = imagesDir.getAbsolutePath();
                if(absolutePath != null)
                {
                    absolutePath = buildUniqueFileUri(absolutePath, baseName, extension);
                }
                if(absolutePath != null)
                {
                    saveUri = Uri.parse(absolutePath);
                }
                File file = null;
                if(saveUri != null)
                {
                    file = new File(saveUri.getPath());
                }
                if(file != null)
                {
                    try
                    {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws an IOException, which is handled below.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFileDescriptor, file);
                        // The media scanner broadcast lets gallery apps index the new file.
                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", saveUri);
                        sendBroadcast(intent);
                    } catch(IOException e)
                    {
                        // A failure drops the partial copy and tells the user. saveUri is still
                        // returned, and its file no longer exists.
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return saveUri;
    }

    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file)
            throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            // Reads 8 KB at a time until read returns -1.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            while ((read = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, read);
            }
        } catch(IOException e)
        {
            e.printStackTrace();
            throw e;
        } finally
        {
            // Both streams are closed even when the copy throws. An IOException from close is
            // rethrown and replaces any exception from the copy.
            try
            {
                if(inputStream != null)
                {
                    inputStream.close();
                }
                if(outputStream != null)
                {
                    outputStream.close();
                }
            } catch(IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void applyCaptionState(int position, boolean showCaption, boolean animate)
    {
        PhotoViewerFragment photoViewerFragment;
		// The bounds check lets onPageScrolled pass position + 1 on the last page.
		if(position >= 0 && position < pagerAdapter.getCount())
		{
			// Returns the fragment already held for that position, or creates one through getItem.
			// Either way it is recorded in pageReferences.
			photoViewerFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
			if(photoViewerFragment != null)
			{
				photoViewerFragment.setCaptionVisible(showCaption, animate);
			}
		}
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Weak references stop this map from keeping destroyed fragments in memory. Entries are
         * keyed by pager position.
         */
        Map<Integer, WeakReference<Fragment>> pageReferences = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public final int getCount()
        {
            // The titles and captions arrays must be at least this long, because getItem indexes
            // all three with the same position.
            return getResources().getStringArray(R.array.Gallery192670_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            Fragment photoViewerFragment = null;
            Resources resources = getResources();
            if(resources != null)
            {
                String[] photoFiles = resources.getStringArray(R.array.Gallery192670_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery192670_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery192670_photo_captions);
                if(photoFiles != null && photoTitles != null && photoCaptions != null)
                {
                    // Each new fragment starts with the current captionsShown, so pages created
                    // after a toggle already match.
                    photoViewerFragment = PhotoViewerFragment.newInstance("Gallery192670/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsShown, imageLoader);
                }
            }
            return photoViewerFragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> reference = pageReferences.get(position);
            if(reference != null)
            {
                // The key stays in the map with a cleared reference, so later lookups see null
                // instead of the destroyed fragment.
                reference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object item = super.instantiateItem(container, position);
            if(item != null)
            {
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) item;
                WeakReference<Fragment> reference = pageReferences.get(position);
                if(reference != null)
                {
                    // A fragment recreated for the same position replaces the old reference
                    // instead of adding a second one.
                    reference.clear();
                }
                pageReferences.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return item;
        }
    }
}
