package com.calretix.thalassa.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.Locale;

/**
 * 公共常量
 */
public class ComConst {

    /**
     * The shop server. Set by the system property "thalassa.server" (scheme://host[:port], no
     * trailing slash); tests may also assign it before they send requests.
     */
    public static String SERVICE_PROTOCAL_DOMAIN = System.getProperty("thalassa.server", "http://127.0.0.1:8080");

    /** Page size of the paged lists. */
    public static final int per_page = 20;

    /** The "order" values of the overseas goods lists, index-aligned with their sort tabs. */
    public static final String[] hwt_order_by = {"default", "sale_num", "vip_price_up", "vip_price_down", "new_goods"};

    /** Where photos picked or taken for upload are saved. */
    public static final String SD_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "thalassa" + File.separator + "images";

    /** Image options of the small pictures in the message and order lists. */
    public static final DisplayImageOptions headOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Path prefix on SERVICE_PROTOCAL_DOMAIN for the hosts of the file store (form uploads).
     */
    private static final String FILE_STORE_PREFIX = "/oss";

    /** Path prefix on SERVICE_PROTOCAL_DOMAIN for the ID-card OCR service's host. */
    private static final String OCR_PREFIX = "/ocr";

    /**
     * Points the hosts written into the code at SERVICE_PROTOCAL_DOMAIN, keeping path and query:
     * any host under ".example" (the shop's own hosts) goes to the server's root, the file store
     * hosts go under "/oss", the ID-card OCR host under "/ocr". Other URLs are returned as they are.
     */
    public static String mapUrl(String url) {
        if (url == null) {
            return null;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int hostEnd = hostStart;
        while (hostEnd < url.length() && "/?#".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd).toLowerCase(Locale.US);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        String prefix;
        if (host.endsWith(".aliyuncs.com") || host.equals("upload-bucket.example")) {
            prefix = FILE_STORE_PREFIX;
        } else if (host.endsWith(".data.aliyun.com")) {
            prefix = OCR_PREFIX;
        } else if (host.endsWith(".example")) {
            prefix = "";
        } else {
            return url;
        }
        return SERVICE_PROTOCAL_DOMAIN + prefix + url.substring(hostEnd);
    }
}
