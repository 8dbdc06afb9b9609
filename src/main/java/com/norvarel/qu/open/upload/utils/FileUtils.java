package com.norvarel.qu.open.upload.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds the file behind an image uri from the album or the document picker.
 */
public class FileUtils {

    /**
     * file:// uris and MediaStore content uris; null for others.
     */
    public static String getPathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && !DocumentsContract.isDocumentUri(context, uri)) {
            return queryData(context, uri, null, null);
        }
        return null;
    }

    /**
     * Also resolves document picker uris of images ("image:&lt;id&gt;") and of files on the
     * primary storage ("primary:&lt;path&gt;").
     */
    public static String getImageAbsolutePath(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String[] id = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (id.length < 2) {
                return null;
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority()) && "primary".equalsIgnoreCase(id[0])) {
                return new File(Environment.getExternalStorageDirectory(), id[1]).getAbsolutePath();
            }
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && "image".equals(id[0])) {
                return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{id[1]});
            }
            return null;
        }
        return getPathFromUri(uri, context);
    }

    private static String queryData(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            // No such column or no read permission.
        }
        return null;
    }
}
