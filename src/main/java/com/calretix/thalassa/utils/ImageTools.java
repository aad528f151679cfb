/*
 * Scales bitmaps with a matrix, writes them as PNG files, and turns a picked picture's uri into a
 * file-system path. getPath sorts the uri by document provider authority or by scheme, and for
 * content lookups hands off to getDataColumn, which reads the _data column of the first matching
 * row. Failures never reach the caller: a failed save is logged through LogUtils and a failed
 * lookup returns null.
 */
package com.calretix.thalassa.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers: scale, save as PNG, and the file path of a picked picture's uri.
 */
public class ImageTools {

    /**
     * The bitmap scaled to width × height.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        // The factors are target size over source size on each axis. A 400×200 bitmap zoomed to
        // 100×100 gets 0.25 and 0.5, so the aspect ratio is not kept. The float casts stop the
        // division from truncating to 0.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The matrix is applied to the whole source rectangle, and true turns on filtering while
        // scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as path/photoName.png (making the folder when needed).
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
        // A null bitmap is ignored, and no file or folder is created.
        if (photoBitmap == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders. If the folder still can't be made, the
            // FileOutputStream below throws and the error is logged.
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // The .png suffix is always added to photoName, and an existing file of that name is
            // overwritten.
            out = new FileOutputStream(new File(dir, photoName + ".png"));
            // PNG is lossless, so the quality value 100 does not change the output.
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            LogUtils.e("ImageTools", "savePhotoToSDCard: " + e.getMessage());
        } finally {
            // Closing in finally releases the file handle whether or not compress or flush threw.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    /**
     * The file path of a picture uri: a file uri, a media content uri, or (from KitKat) a
     * document of the media or external-storage provider; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // DocumentsContract exists from API 19. A document id has the form type:rest, and it is
        // split on the colon below.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Only the primary volume maps to a path. For example, the id primary:DCIM/a.jpg
                // becomes the external storage directory plus /DCIM/a.jpg. Any other volume falls
                // through to the null below.
                if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                    return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // The download id must be a numeric row id. A non-numeric id throws
                    // NumberFormatException and gives null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            // A document uri from any other authority, or with an id that has no colon part, has
            // no path.
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Reads _data from the first row only. It returns null when there is no cursor or no row, or
     * on any exception, including a missing _data column from getColumnIndexOrThrow.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                // This finally also runs after the return inside the try, so the cursor is closed
                // on every path.
                cursor.close();
            }
        }
        return null;
    }
}
