package com.calretix.library.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 公共方法
 */
public class BaseComFunc {

    /** Name of the preferences file that read and write use. */
    public static final String PREFS_NAME = "USER_INFO";

    /**
     * True for null, "" and the text "null".
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    public static void write(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The stored value, "" when none is stored.
     */
    public static String read(String key, Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int DipToPixels(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the app of packageName is installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Two digits for a clock part: 5 gives "05", 12 gives "12".
     */
    public static String get0DataFix(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * Counts of ten thousand and more in 万 with one decimal: 9999 gives "9999", 12345 gives
     * "1.2万".
     */
    public static String formatNumForWan(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        String wan = String.format(Locale.US, "%.1f", num / 10000.0);
        if (wan.endsWith(".0")) {
            wan = wan.substring(0, wan.length() - 2);
        }
        return wan + "万";
    }

    /**
     * Saves the bitmap as a JPEG under the public Pictures folder, adds it to the gallery and
     * returns its path; "" when bitmap is null or cannot be written.
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "thalassa");
        File file = writeJpeg(bitmap, dir, System.currentTimeMillis() + ".jpg");
        if (file == null) {
            return "";
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
        } catch (Exception e) {
            // the file stays; the media scan below still lists it
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    /**
     * Saves the bitmap as a JPEG in the app's cache (for sharing) and returns its path; "" when
     * bitmap is null or cannot be written.
     */
    public static String saveImageToTemp(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = writeJpeg(bitmap, dir, "share_temp.jpg");
        return file == null ? "" : file.getAbsolutePath();
    }

    private static File writeJpeg(Bitmap bitmap, File dir, String name) {
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, name);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            return null;
        } finally {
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
     * Opens the one-to-one chat with imId (the app's chat screen, TalkMainActivity) and has it send
     * a rich link message: title, content, picture icon and link url. The chat sends it only when
     * content is not empty. appKey names the shop's IM app; the chat screen does not need it.
     */
    public static void openTalkAndSendRichContent(Context context, String imId, String appKey, String title,
                                                  String icon, String url, String content) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.calretix.thalassa.talk.activity.TalkMainActivity");
        intent.putExtra("chat_type", 1);
        intent.putExtra("chat_to_id", imId);
        intent.putExtra("chat_rich_title", title);
        intent.putExtra("chat_rich_icon", icon);
        intent.putExtra("chat_rich_url", url);
        intent.putExtra("chat_rich_content", content);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
