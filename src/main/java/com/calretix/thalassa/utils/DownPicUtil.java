/*
 * Downloads one picture off the calling thread into ComConst.SD_FILE_PATH and reports where it was
 * saved. downPic starts a worker thread that runs download, then posts the path to the main
 * looper. download returns null on any failure, and a null path means the listener is never
 * called.
 */
package com.calretix.thalassa.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture into the app's picture folder (ComConst.SD_FILE_PATH) on a worker thread
 * and tells the listener its path on the main thread; a failed download calls nothing.
 */
public class DownPicUtil {

    /**
     * Called on the main thread with the absolute path of the saved file.
     */
    public interface DownFinishListener {
        void getDownPath(String s);
    }

    public static void downPic(final String url, final DownFinishListener listener) {
        if (url == null || url.length() == 0) {
            return;
        }
        // Created before the thread starts and bound to the main looper, so the callback runs on
        // the main thread whichever thread calls downPic.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String path = download(url);
                if (path != null && listener != null) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.getDownPath(path);
                        }
                    });
                }
            }
        }).start();
    }

    private static String download(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(ComConst.SD_FILE_PATH);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            String name = url.substring(url.lastIndexOf('/') + 1);
            int cut = name.indexOf('?');
            if (cut >= 0) {
                name = name.substring(0, cut);
            }
            if (name.length() == 0 || !name.contains(".")) {
                name = System.currentTimeMillis() + ".jpg";
            }
            // A file already saved under the same name is overwritten.
            File file = new File(dir, name);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 is a failure, and it is caught before the file is opened,
            // so no empty file is left behind.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("DownPicUtil", "downPic: " + e.getMessage());
            return null;
        } finally {
            // The streams are closed before the connection is disconnected.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                // nothing more to do
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
