package com.calretix.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The phone's media store as the host gives it (a phone gives one to every app; Robolectric gives
 * none): the pictures that MediaStore.Images.Media.insertImage saves. Each row is a file
 * media/&lt;id&gt;.jpg in the app's files folder, reached by content://media/external/images/media/&lt;id&gt;;
 * a row can be written and read through its file, asked for its _id, _data, bucket (all are in the
 * album "Pictures") and date_modified, and deleted. The collection address lists them all, newest first.
 */
public class PhoneMediaStore extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private File folder() {
        File dir = new File(getContext().getFilesDir(), "media");
        dir.mkdirs();
        return dir;
    }

    private File fileOf(Uri uri) {
        return new File(folder(), ContentUris.parseId(uri) + ".jpg");
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = 1;
        while (new File(folder(), id + ".jpg").exists()) {
            id++;
        }
        try {
            new File(folder(), id + ".jpg").createNewFile();
        } catch (java.io.IOException e) {
            return null;
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (!file.exists()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor rows = new MatrixCursor(columns);
        String last = uri.getLastPathSegment();
        // One picture (.../media/<id>), or the whole album (.../media), newest first.
        File[] files = last != null && last.matches("\\d+") ? new File[]{fileOf(uri)} : folder().listFiles();
        java.util.Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            if (!file.exists()) {
                continue;
            }
            String id = file.getName().substring(0, file.getName().length() - ".jpg".length());
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? file.getAbsolutePath()
                        : MediaStore.Images.Media._ID.equals(columns[i]) ? Long.parseLong(id)
                        : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(columns[i]) ? "Pictures"
                        : MediaStore.Images.Media.DATE_MODIFIED.equals(columns[i]) ? file.lastModified() / 1000 : null;
            }
            rows.addRow(row);
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return fileOf(uri).exists() ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return fileOf(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
