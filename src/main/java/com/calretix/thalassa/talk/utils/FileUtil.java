package com.calretix.thalassa.talk.utils;

import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a picture picked for a chat into the app's chat folder before it is sent.
 */
public class FileUtil {

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** Writes the bytes to a new file named after the source uri's file; returns the new file's uri. */
    public static Uri writeByte(Uri source, byte[] data) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "calretix/talk");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = source.getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "image.jpg";
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}
