package com.calretix.thalassa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.calretix.library.utils.BaseComFunc;
import com.calretix.thalassa.baichuan.BaichuanTools;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 公共方法
 */
public class ComFunc {

    /**
     * 按格式解析服务器返回的时间字符串，格式不符时抛出 ParseException
     */
    public static Date SetWebServerSplitDate(String strDate, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).parse(strDate);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str.
     */
    public static String md5Encode(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(String.valueOf(str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isNull(String str) {
        return BaseComFunc.isNull(str);
    }

    /**
     * Stores value under key in the "USER_INFO" preferences.
     */
    public static void write(String key, String value, Context context) {
        BaseComFunc.write(key, value, context);
    }

    /**
     * The value stored under key in the "USER_INFO" preferences, "" when none.
     */
    public static String read(String key, Context context) {
        return BaseComFunc.read(key, context);
    }

    /**
     * This install's device id: a random UUID made on first use and kept in the "USER_INFO"
     * preferences.
     */
    public static String getUUID(Context context) {
        String id = read("DEVICE_UUID", context);
        if (isNull(id)) {
            id = java.util.UUID.randomUUID().toString();
            write("DEVICE_UUID", id, context);
        }
        return id;
    }

    public static void saveCurrentShopToken(Context context, String shopToken) {
        write("USER_INFO_SHOP_TOKEN", shopToken == null ? "" : shopToken, context);
    }

    /**
     * True when a network is switched on (there is an active network).
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getActiveNetworkInfo() != null;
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
     * 价格保留两位小数，如 "12.5" 得 "12.50"；不是数字时原样返回
     */
    public static String get2Double(String value) {
        try {
            return new java.text.DecimalFormat("0.00", java.text.DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(value));
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * 价格最多两位小数，去掉末尾的 0，如 "12.50" 得 "12.5"；不是数字时原样返回
     */
    public static String get2DoubleOnly(String value) {
        try {
            return new java.text.DecimalFormat("0.##", java.text.DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(value));
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Shows the unread-message red point when a user is logged in and has unread chat messages,
     * else hides it.
     */
    public static void changeRedPoint(View vRedPoint) {
        if (vRedPoint == null) {
            return;
        }
        User user = User.getInstance();
        if (user != null && user.getId() != null && !user.getId().equals("")
                && BaichuanTools.getInstance().getTotlaUnReadCount() != 0) {
            vRedPoint.setVisibility(View.VISIBLE);
        } else {
            vRedPoint.setVisibility(View.GONE);
        }
    }
}
