/*
 * Robolectric tests of the app's asset content provider through a ContentResolver. A URI under
 * BASE serves the asset's bytes both as a stream and through a typed descriptor, reports a JPEG
 * type, and answers queries with name, size, type and _data columns. A missing asset fails to open
 * with FileNotFoundException, and its query row has no size column.
 */
package com.mivorio.dev628990.app921143;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
	/**
	 * The path after the authority is the asset folder Gallery192670/gallery_0, the same one
	 * GalleryTest.asset reads.
	 */
	private static final String BASE = "content://com.mivorio.dev628990.app921143.provider.FileAssetProvider/Gallery192670/gallery_0/";

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void servesAssetBytesAndDetails() throws Exception
	{
		Uri uri = Uri.parse(BASE + "photo_2.jpg");
		byte[] bytes = GalleryTest.asset("photo_2.jpg");
		assertArrayEquals(bytes, TestSupport.read(resolver.openInputStream(uri)));
		assertArrayEquals(bytes, TestSupport.read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
		assertEquals("image/jpeg", resolver.getType(uri));
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			cursor.moveToFirst();
			assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
			assertEquals(bytes.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
			assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
			// _data holds only the file name, not a path.
			assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex("_data")));
		}
	}

	@Test
	public void missingAssetIsNotFoundAndHasNoSize()
	{
		Uri uri = Uri.parse(BASE + "missing.jpg");
		try
		{
			resolver.openInputStream(uri);
			fail();
		}
		catch (FileNotFoundException e)
		{
			// The message must carry the full URI.
			assertEquals("Unable to open file: " + uri, e.getMessage());
		}
		try (Cursor cursor = resolver.query(uri, null, null, null, null))
		{
			// The cursor still comes back, but without a SIZE column, so getColumnIndex gives -1.
			assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
		}
	}
}
