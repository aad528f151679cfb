/*
 * The constructor rewrites the url with ComConst.mapUrl and sends a HEAD request for the length.
 * down2sd then opens a separate GET connection and copies the body to the file, reporting the
 * running total after each chunk. setIsStop can end the copy from another thread, and the partial
 * file is then deleted. downhandler is an inner class, so it can only be created through a
 * DownloadFile instance.
 */
package com.calretix.thalassa.custom;

import android.content.Context;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (an apk or a patch) to the external storage folder given, reporting the bytes
 * received so far to a downhandler; -100 reports a failure. The constructor asks the server for the
 * length, so it must run off the main thread.
 */
public class DownloadFile {
    private final String url;
    private final Context context;
    private int length;
    /**
     * Volatile so a stop set from another thread is seen by the copy loop.
     */
    private volatile boolean isStop;

    public DownloadFile(String url, Context context) {
        this.url = com.calretix.thalassa.utils.ComConst.mapUrl(url);
        this.context = context;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(10000);
            // getContentLength gives -1 when the server sends no length; any exception leaves 0.
            length = conn.getContentLength();
            conn.disconnect();
        } catch (Exception e) {
            length = 0;
        }
    }

    public int getLength() {
        return length;
    }

    public void setIsStop(boolean isStop) {
        this.isStop = isStop;
    }

    public File down2sd(String dir, String fileName, String size, downhandler handler) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // If the folder under external storage can't be created, the app's own external files
        // folder is used instead.
        if (!folder.exists() && !folder.mkdirs()) {
            folder = new File(context.getExternalFilesDir(null), dir);
            folder.mkdirs();
        }
        // A leading slash is removed so the file lands inside the folder, e.g. "/a.apk" becomes
        // "a.apk".
        File file = new File(folder, fileName.startsWith("/") ? fileName.substring(1) : fileName);
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int total = 0;
            int n;
            // isStop is checked before each read, so after a stop at most the chunk already being
            // read is still written.
            while (!isStop && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                total += n;
                // Reports the running total in bytes, not the chunk size, on the downloading
                // thread.
                handler.setSize(total);
            }
            out.close();
            in.close();
            // A stopped download deletes its partial file and returns null without reporting -100.
            if (isStop) {
                file.delete();
                return null;
            }
            return file;
        } catch (Exception e) {
            // Any failure, e.g. a timeout or a folder that can't be written, reports -100 and
            // returns null; bytes already written stay in the file.
            handler.setSize(-100);
            return null;
        } finally {
            // Closes the streams when an exception skipped the closes in the try; closing them a
            // second time after success does nothing.
            closeQuietly(out);
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does the same as down2sd with the same arguments.
     */
    public File doDownloadTheFile_test(String dir, String fileName, String size, downhandler handler) {
        return down2sd(dir, fileName, size, handler);
    }

    public abstract class downhandler {
        public abstract void setSize(int size);
    }
}
