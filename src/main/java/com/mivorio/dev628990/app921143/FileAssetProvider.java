/*
 * Serves files bundled in the app's assets as read-only content: the URI path, minus its leading
 * slash, is the asset path, opened through the AssetManager that onCreate stores. Both open
 * methods share the same path handling and error message. query opens the asset only to read its
 * length, then builds a one-row cursor. Every type reported is image/jpeg, and insert, update and
 * delete change nothing.
 */
package com.mivorio.dev628990.app921143;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provides read access to files in <code>assets/</code> directory. Supports opening file as a stream and obtaining various details about the file.
 */
public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    /**
     * The error text is a string resource formatted with the full URI, so both open methods report
     * failures the same way.
     */
    private static String buildErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        // Every other method reads assetManager, so they all rely on onCreate having run first.
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // The type ignores the file's actual extension; query reports the same value.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Returns null; descriptors come only from openAssetFile and openTypedAssetFile.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        // A missing or empty path can't name an asset, so it is reported as not found instead of
        // reaching openFd.
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        // Drops the leading slash: for a path of "/photos/a.jpg" the asset path is "photos/a.jpg".
        path = path.substring(1);

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            // Any IOException from openFd is rethrown as FileNotFoundException, the only checked
            // exception this method may throw.
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored; the same asset is opened as in openAssetFile.
        String path = uri.getPath();
        if (path == null || path.isEmpty()) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        path = path.substring(1);

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();

        // fileSize stays 0 when the path is empty or the asset can't be opened, and 0 then means
        // the size is unknown.
        long fileSize = 0;
        if (path != null && !path.isEmpty()) {
            try {
                AssetFileDescriptor assetFileDescriptor = assetManager.openFd(path.substring(1));
                if (assetFileDescriptor != null) {
                    fileSize = assetFileDescriptor.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once; a failed close leaves the size already read.
                        assetFileDescriptor.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            } catch (IOException e) {
                // Ignore
            }
        }

        String[] dbColumns;
        // With no known size the SIZE column is left out rather than set to 0; a real zero-length
        // asset takes this branch too.
        if (fileSize == 0) {
            dbColumns = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, "_data"};
        } else {
            dbColumns = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, "_data"};
        }

        MatrixCursor cursor = new MatrixCursor(dbColumns);
        // Display name and _data both get the last path segment: for "/photos/a.jpg" with length
        // 2048 the row is "a.jpg", 2048, "image/jpeg", "a.jpg". The projection, selection and sort
        // order are ignored.
        cursor.addRow(fileSize == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()}
                : new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});

        return cursor;
    }
}
