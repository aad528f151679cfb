package com.calretix.thalassa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.calretix.library.utils.BaseComFunc;
import com.calretix.thalassa.baichuan.BaichuanTools;
import com.calretix.thalassa.model.MResponse;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * Shows msg in a dialog with one "确定" button; outside a running activity (an application
     * context, a finishing activity) it shows a toast instead.
     */
    public static void ShowTipDialog(String msg, Context context) {
        ShowTipDialog((String) null, msg, context);
    }

    /**
     * Shows title and msg in a dialog with one "确定" button (a toast outside a running activity).
     * An empty title shows the message alone.
     */
    public static void ShowTipDialog(String title, String msg, Context context) {
        if (context == null) {
            return;
        }
        if (msg == null) {
            msg = "";
        }
        boolean hasTitle = !isNull(title);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (hasTitle) {
                builder.setTitle(title);
            }
            builder.setMessage(msg).setPositiveButton("确定", null).show();
        } else {
            Toast.makeText(context, hasTitle ? title + msg : msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the server's biz_msg when the reply has one, else defaultMsg (no reply: network error).
     */
    public static void ShowTipDialog(MResponse response, String defaultMsg, Context context) {
        if (response != null && !isNull(response.getBiz_msg())) {
            ShowTipDialog(response.getBiz_msg(), context);
        } else {
            ShowTipDialog(defaultMsg, context);
        }
    }

    public static int DipToPixels(Context context, int dip) {
        return BaseComFunc.DipToPixels(context, dip);
    }

    /**
     * Price with the yuan sign and two decimals: "12.5" gives "￥12.50".
     */
    public static String get2DoubleFor￥NorFormat(String value) {
        return "￥" + get2Double(value);
    }

    /**
     * Formats a server time given in seconds since 1970 (as the server sends it) with format.
     */
    public static String transferLongToDate(String format, Long seconds) {
        if (seconds == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    public static String GetStringByDate(Date date, String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * Parses strDate with format; throws ParseException when it does not match.
     */
    public static Date GetDateByString(String strDate, String format) throws ParseException {
        return new SimpleDateFormat(format, Locale.CHINA).parse(strDate);
    }

    /**
     * True when both dates fall on the same calendar day; false when either is null.
     */
    public static boolean areSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Calendar days from earlier to later: 0 on the same day, 1 when later is tomorrow, and so on.
     */
    public static int getBetweenDay(Date later, Date earlier) {
        return (int) ((startOfDay(later) - startOfDay(earlier) + 12L * 3600 * 1000) / (24L * 3600 * 1000));
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Whole hours from earlier to later.
     */
    public static long getBetweenHour(Date later, Date earlier) {
        return (later.getTime() - earlier.getTime()) / (3600L * 1000);
    }

    /**
     * True when the server time has reached startTime (both in seconds, as text); false when
     * either is not a number.
     */
    public static boolean doesServerTimeBig(String serverTime, String startTime) {
        try {
            return Long.parseLong(serverTime.trim()) >= Long.parseLong(startTime.trim());
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean doesStringIsNull(String str) {
        return isNull(str);
    }

    /**
     * True for a mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * A mobile number with its middle four digits hidden: "13812345678" gives "138****5678".
     */
    public static String getMobileShow(String mobile) {
        if (mobile == null || mobile.length() < 11) {
            return mobile == null ? "" : mobile;
        }
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /**
     * Length where a Chinese (non-ASCII) character counts as two.
     */
    public static int getStrLength(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    /**
     * Sales or favourites count for display: below ten thousand as is, else in 万 ("1.2万").
     */
    public static String formatSellerNum(int num) {
        return BaseComFunc.formatNumForWan(num);
    }

    public static String getSaleNumFormat(int num) {
        return BaseComFunc.formatNumForWan(num);
    }

    public static String getSaleNumFormat2(int num) {
        return BaseComFunc.formatNumForWan(num);
    }

    /**
     * The account id inside an IM id: "user_12" gives "12", "group_5" gives "5"; an id without
     * "_" is returned as is.
     */
    public static String getIdByImId(String imId) {
        if (imId == null) {
            return "";
        }
        return imId.substring(imId.lastIndexOf('_') + 1);
    }

    /**
     * The mobile or phone numbers in text, joined with ",".
     */
    public static String checkNum(String text) {
        return findAll(text, "(?<!\\d)(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})(?!\\d)");
    }

    /**
     * The e-mail addresses in text, joined with ",".
     */
    public static String checkEmail(String text) {
        return findAll(text, "[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /**
     * The web addresses (http://, https:// or www.) in text, joined with ",".
     */
    public static String checkWebSit(String text) {
        return findAll(text, "((https?://)|(www\\.))[\\w\\-.~:/?#\\[\\]@!$&'()*+;=%]+");
    }

    private static String findAll(String text, String regex) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(m.group());
        }
        return sb.toString();
    }

    /**
     * versionName of this app, "" when unknown.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The stored login token ("USER_INFO_TOKEN"), "" when none.
     */
    public static String getLocalToken() {
        Context context = RunTimeData.getInstance().getContext();
        if (context == null) {
            context = com.calretix.thalassa.AppData.getInstance();
        }
        return context == null ? "" : read("USER_INFO_TOKEN", context);
    }

    /**
     * Decodes a Base64 image (optionally a "data:image/...;base64," URI); null when the text is not
     * one, such as a plain http url.
     */
    public static Bitmap stringtoBitmap(String string) {
        if (string == null) {
            return null;
        }
        try {
            String data = string;
            int comma = data.indexOf("base64,");
            if (comma >= 0) {
                data = data.substring(comma + "base64,".length());
            } else if (data.startsWith("http://") || data.startsWith("https://")) {
                return null;
            }
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets a ListView (inside a ScrollView) as tall as all its rows, so it does not scroll itself.
     */
    public static void fixListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Sets a GridView (inside a ScrollView) as tall as all its rows.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int columns = Math.max(1, gridView.getNumColumns());
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i += columns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        int rows = (adapter.getCount() + columns - 1) / columns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1);
        gridView.setLayoutParams(params);
    }

    private static final String ACT_GOODS_DETAILS = "com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity";
    private static final String ACT_CART = "com.calretix.thalassa.ui.cart.CartActivity";
    private static final String ACT_TALK_LIST = "com.calretix.thalassa.talk.activity.TalkListActivity";
    private static final String ACT_TALK_MAIN = "com.calretix.thalassa.talk.activity.TalkMainActivity";
    private static final String ACT_LOGIN = "com.calretix.thalassa.ui.person.Login";
    private static final String ACT_SEARCH = "com.calretix.thalassa.ui.search.MainSearchActivity";
    private static final String ACT_SEARCH_CATEGORY = "com.calretix.thalassa.ui.search.MainSearchCategoryActivity";
    private static final String ACT_NATION = "com.calretix.thalassa.ui.haiwaitao.RecycleMain";
    private static final String ACT_BRAND = "com.calretix.thalassa.ui.haiwaitao.PinPaiRecycleMain";
    private static final String ACT_WEB = "com.calretix.thalassa.ui.webview.MainWebViewActivity";

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the screen a link names (see getGoToWhereIntentByUrl); an empty link does nothing.
     */
    public static void goToWhereByUrl(Context context, String url) {
        if (context == null || isNull(url)) {
            return;
        }
        start(context, getGoToWhereIntentByUrl(context, url));
    }

    /**
     * The intent for a link from the server (banners, headlines, promotion tiles). An in-app link
     * names its screen by its first path segment (for http/https; for another scheme, such as
     * thalassa://goods/12, by its host), followed by an id:
     * goods/{spu_id} or product/{spu_id} (also any link with a spu_id query) opens the goods
     * details; categories/{id} the goods of a category; brands/{id} the brand page; nations/{id}
     * the nation page; search?keyword=word the search; cart the cart. An optional title query
     * gives the category, brand or nation screen its title. Every other link opens in the web page
     * screen (MainWebViewActivity, "SEARCH_URL").
     */
    public static Intent getGoToWhereIntentByUrl(Context context, String url) {
        Intent intent = new Intent();
        String link = url == null ? "" : url.trim();
        Uri uri = Uri.parse(link);
        String screen = null;
        String id = null;
        String title = null;
        String spuId = null;
        String keyword = null;
        if (uri.isHierarchical()) {
            List<String> segments = uri.getPathSegments();
            java.util.ArrayList<String> parts = new java.util.ArrayList<String>();
            String scheme = uri.getScheme();
            if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")
                    && uri.getHost() != null) {
                parts.add(uri.getHost());
            }
            parts.addAll(segments);
            if (parts.size() > 0) {
                screen = parts.get(0).toLowerCase(Locale.US);
            }
            if (parts.size() > 1) {
                id = parts.get(1);
            }
            title = uri.getQueryParameter("title");
            spuId = uri.getQueryParameter("spu_id");
            keyword = uri.getQueryParameter("keyword");
        }
        if (!isNull(spuId) || (("goods".equals(screen) || "product".equals(screen)) && !isNull(id))) {
            intent.setClassName(context, ACT_GOODS_DETAILS);
            intent.putExtra("SPU_ID", !isNull(spuId) ? spuId : id);
        } else if ("categories".equals(screen) && isNumber(id)) {
            intent.setClassName(context, ACT_SEARCH_CATEGORY);
            intent.putExtra("CATEGORY_ID", Integer.parseInt(id));
            intent.putExtra("TITLE_NAME", title == null ? "" : title);
        } else if ("brands".equals(screen) && !isNull(id)) {
            intent.setClassName(context, ACT_BRAND);
            intent.putExtra("interfaceName", "getBrands");
            intent.putExtra("all", true);
            intent.putExtra("param", id);
            intent.putExtra("titleName", title == null ? "" : title);
        } else if ("nations".equals(screen) && !isNull(id)) {
            intent.setClassName(context, ACT_NATION);
            intent.putExtra("interfaceName", "getNations");
            intent.putExtra("param", id);
            intent.putExtra("titleName", title == null ? "" : title);
        } else if ("search".equals(screen)) {
            intent.setClassName(context, ACT_SEARCH);
            if (!isNull(keyword)) {
                intent.putExtra("SEARCH_NAME", keyword);
            }
        } else if ("cart".equals(screen)) {
            intent.setClassName(context, ACT_CART);
        } else {
            intent.setClassName(context, ACT_WEB);
            intent.putExtra("SEARCH_URL", link);
        }
        return intent;
    }

    private static boolean isNumber(String text) {
        return text != null && text.matches("\\d{1,9}");
    }

    /**
     * Opens a link found in a chat message: a bare "www." address gets "http://" first; then as
     * goToWhereByUrl.
     */
    public static void goOutWhereByUrl(Context context, String url) {
        if (isNull(url)) {
            return;
        }
        String link = url.trim();
        if (!link.contains("://")) {
            link = "http://" + link;
        }
        goToWhereByUrl(context, link);
    }

    /**
     * Opens the target of an overseas-shopping (海外淘) tile by its data_type: "product" the goods
     * details of spu, "nation" the nation page of nationId, "brand" the brand page of brandId
     * (titled name), "web" hrefUrl in the web page screen; any other type follows hrefUrl.
     */
    public static void goToHaiWaiTao(Context context, String dataType, String hrefUrl, int brandId, String spu,
                                     int nationId, String name) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        if ("product".equals(dataType)) {
            if (isNull(spu) || "-1".equals(spu)) {
                return;
            }
            intent.setClassName(context, ACT_GOODS_DETAILS);
            intent.putExtra("SPU_ID", spu);
        } else if ("nation".equals(dataType) && nationId >= 0) {
            intent.setClassName(context, ACT_NATION);
            intent.putExtra("interfaceName", "getNations");
            intent.putExtra("param", String.valueOf(nationId));
            intent.putExtra("titleName", name == null ? "" : name);
        } else if ("brand".equals(dataType) && brandId >= 0) {
            intent.setClassName(context, ACT_BRAND);
            intent.putExtra("interfaceName", "getBrands");
            intent.putExtra("all", true);
            intent.putExtra("param", String.valueOf(brandId));
            intent.putExtra("titleName", name == null ? "" : name);
        } else if ("web".equals(dataType)) {
            if (isNull(hrefUrl)) {
                return;
            }
            intent.setClassName(context, ACT_WEB);
            intent.putExtra("other", "other");
            intent.putExtra("SEARCH_URL", hrefUrl);
        } else {
            goToWhereByUrl(context, hrefUrl);
            return;
        }
        start(context, intent);
    }

    public static void gotoGoodsDetails(Context context, String spuId) {
        Intent intent = new Intent();
        intent.setClassName(context, ACT_GOODS_DETAILS);
        intent.putExtra("SPU_ID", spuId);
        start(context, intent);
    }

    public static void intoCart(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, ACT_CART);
        start(context, intent);
    }

    /**
     * Opens the message centre; a user who is not logged in goes to Login first.
     */
    public static void intoChat(Context context) {
        if (!canGoToTalkMain(context)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, ACT_TALK_LIST);
        start(context, intent);
    }

    /**
     * True when the user is logged in (chat needs an account); otherwise opens Login and answers
     * false.
     */
    public static boolean canGoToTalkMain(Context context) {
        User user = User.getInstance();
        if (user != null && user.isLogin()) {
            return true;
        }
        Intent intent = new Intent();
        intent.setClassName(context, ACT_LOGIN);
        intent.putExtra("CURRENT_FINISH", true);
        start(context, intent);
        return false;
    }

    /**
     * Opens the one-to-one chat with a shop's IM id (login needed). appKey names the shop's IM app;
     * the chat screen does not need it.
     */
    public static void goToTalkMain(Context context, String imId, String appKey) {
        if (isNull(imId) || !canGoToTalkMain(context)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, ACT_TALK_MAIN);
        intent.putExtra("chat_type", 1);
        intent.putExtra("chat_to_id", imId);
        start(context, intent);
    }

    /**
     * Opens the customer-service (Xiaoneng) chat of the group settingId, or, when it is null, of
     * the group in the Xiaoneng settings the home page loaded. Without a group it says so.
     */
    public static void intoXiaoNengChat(Context context, String settingId) {
        com.calretix.library.model.MXiaoNengContent setting = RunTimeData.getInstance().getMxiaoneng();
        String groupId = settingId;
        String groupName = "";
        if (groupId == null && setting != null) {
            groupId = setting.getGroup_id();
            groupName = setting.getGroup_name();
        }
        if (isNull(groupId)) {
            Toast.makeText(context, "客服暂时无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        cn.xiaoneng.uiapi.Ntalker.getBaseInstance().startChat(context, groupId, groupName, null);
    }
}
