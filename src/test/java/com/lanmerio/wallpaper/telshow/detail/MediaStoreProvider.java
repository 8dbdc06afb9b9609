package com.lanmerio.wallpaper.telshow.detail;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's media provider, as far as the tests need it (Robolectric has none): inserted rows
 * keep their values, each row has a file to write and read, and its type is the row's MIME type.
 * Registered with Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").
 */
public class MediaStoreProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Each row's file is handed out through Robolectric's stream registry: a ParcelFileDescriptor
     * can't be closed on this JVM.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        Uri row = ContentUris.withAppendedId(uri, rows.size());
        File file = file(row);
        ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
        resolver.registerOutputStreamSupplier(row, () -> open(() -> new FileOutputStream(file)));
        resolver.registerInputStreamSupplier(row, () -> open(() -> new FileInputStream(file)));
        return row;
    }

    /** The file behind a row. */
    public File file(Uri row) {
        return new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(row));
    }

    private static <T> T open(Callable<T> stream) {
        try {
            return stream.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The values inserted as row id. */
    public ContentValues row(Uri uri) {
        return rows.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public String getType(Uri uri) {
        return row(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return new MatrixCursor(projection == null ? new String[]{MediaStore.MediaColumns._ID} : projection);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
