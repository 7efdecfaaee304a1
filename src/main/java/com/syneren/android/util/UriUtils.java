package com.syneren.android.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.syneren.android.log.Logger;

import java.io.File;

public class UriUtils {

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /**
     * The path of the local file behind the uri, or null when there is none or the file no longer
     * exists. Handles file uris, documents on the primary external storage and content uris whose
     * provider reports a file path (the "_data" column, e.g. MediaStore).
     */
    public static String getFilePath(Context context, Uri uri) {
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) {
                    // Document ids look like "primary:Books/a.txt".
                    String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
                    if (parts.length == 2 && "primary".equalsIgnoreCase(parts[0])) {
                        path = new File(Environment.getExternalStorageDirectory(), parts[1]).getPath();
                    }
                }
            } else {
                path = queryDataColumn(context, uri);
            }
        }
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return path;
    }

    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Providers without a "_data" column throw IllegalArgumentException; a missing
            // permission throws SecurityException.
            Logger.w("UriUtils", "no file path for " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
