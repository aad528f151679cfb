/*
 * Opens MainActivity against a fresh ShopServer and checks the home feed: which row view types
 * appear on the first page and after the second page is loaded, what tapping rows opens,
 * back-to-top and pull-to-refresh, the time-limited strip and its page, the shop-icon taps that
 * open the partner-mall page, and collecting goods. Rows are found by adapter view type with
 * position and count, brought on screen with row, and started activities are taken from the main
 * activity's shadow with next. Because the feed loads over HTTP, each step waits with pump until a
 * condition holds. Tests that need a user sign in through logIn and then pause and resume the
 * activity so the screen fetches again for that user.
 */
package com.calretix.thalassa.ui.home;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.calretix.thalassa.ui.haiwaitao.RecycleMainSubPage;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.newborn.NewBornActivity;
import com.calretix.thalassa.ui.marketingtools.TimeLimitActivity;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.search.MainSearchActivity;
import com.calretix.thalassa.ui.webview.MainWebViewActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.User;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab (HomePage in MainActivity tab 0) against the shop stand-in: the feed's sections,
 * what its rows open, pull-to-refresh, load-more and back-to-top; collecting a goods item from its
 * row.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * Set by openHome, or directly by a test that needs the activity's controller, and read by
     * every row helper.
     */
    private ShopServer server;
    private MainActivity main;
    private RecyclerView recycle;

    @Before
    public void startServer() {
        // The app reaches the server only through the static domain set next, so it must be
        // written before MainActivity is built.
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
        // What the start path (LoadingActivity) records before the main screen: the screen size.
        android.util.DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The screen width and height are put where the app reads them, since the main screen is
        // built here without the start path that normally records them.
        RunTimeData.getInstance().setmScreenWidth(dm.widthPixels);
        RunTimeData.getInstance().setmScreenHeight(dm.heightPixels);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper with real time for at most ms or until done (the banner never idles). */

    private void openHome() throws InterruptedException {
        // Builds the activity through setup, so it is created, started and resumed before the feed
        // is looked up.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        recycle = (RecyclerView) main.findViewById(R.id.home_page_recycle);
        assertNotNull("the home tab shows no feed", recycle);
        // Type 12 is a page-one row, so its presence means the first page has arrived.
        pump(10000, () -> recycle.getAdapter() != null && position(12) >= 0);
        // HomePage nudges the list by 5px half a second after it resumes; let that pass.
        pump(600, () -> false);
    }

    /** Scrolls to the end of the feed: the next page is fetched and appended (12 sections, 6 a page). */
    private void loadMore() throws InterruptedException {
        // Scrolls far past the end so the footer comes into view and the next page is requested.
        recycle.smoothScrollBy(0, 100000);
        // Type 10 rows come only with the second page, so their arrival means it was appended.
        pump(10000, () -> position(10) >= 0);
    }

    /** The first row of a view type (HomeRecycleAdapter's types), or -1. */
    private int position(int viewType) {
        return position(viewType, 0);
    }

    /** The nth (from 0) row of a view type, or -1. */
    private int position(int viewType, int nth) {
        // Walks the adapter from the top and counts only rows of the asked type.
        RecyclerView.Adapter<?> a = recycle.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            // nth is decremented only when the type matches, because of the short-circuit.
            // Example: types 1, 10, 3, 10 with nth 1: index 1 matches and nth drops to 0; index 3
            // matches with nth 0, so 3 is returned.
            if (a.getItemViewType(i) == viewType && nth-- == 0) {
                return i;
            }
        }
        return -1;
    }

    private View row(int viewType) throws InterruptedException {
        return row(viewType, 0);
    }

    /** Scrolls the nth row of viewType into view and returns its view. */
    private View row(int viewType, int nth) throws InterruptedException {
        final int pos = position(viewType, nth);
        assertTrue("no row of type " + viewType, pos >= 0);
        // The view holder exists only once the row is laid out, so the test waits for it after
        // scrolling.
        recycle.scrollToPosition(pos);
        pump(2000, () -> recycle.findViewHolderForAdapterPosition(pos) != null);
        return recycle.findViewHolderForAdapterPosition(pos).itemView;
    }

    private Intent next() {
        // The shadow hands out each started Intent once, so next consumes what it checks.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing was opened", intent);
        return intent;
    }

    /**
     * Sends a down event, ten moves spaced 10 ms apart and an up event at 120 ms, all at x 100.
     * Example: from 600 to 1500, the moves land at 690, 780, up to 1500.
     */
    private void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void feedShowsItsSectionsAndOpensWhatTheyLinkTo() throws Exception {
        openHome();
        assertEquals("Thalassa 海淘小店",
                ((TextView) main.findViewById(R.id.home_redcycle_mid_title)).getText().toString());
        // page 1: banner, category grid, headlines, promos, time-limited tabs/title/goods/more,
        // cover-flow; the footer that loads more
        for (int type : new int[]{1, 2, 16, 3, 22, 18, 19, 20, 12, 8}) {
            // These types must all be on page one; the footer, type 8, means more can load.
            assertTrue("no row of type " + type, position(type) >= 0);
        }
        // No category goods yet: they are on page two.
        assertEquals(-1, position(10));
        // page 2 (the last): big pictures, line banner, hot goods, category title and goods
        loadMore();
        for (int type : new int[]{5, 14, 9, 11, 10}) {
            assertTrue("no row of type " + type + " after loading more", position(type) >= 0);
        }
        // Page two is the last, so the footer that loads more is gone.
        assertEquals(-1, position(8));

        main.findViewById(R.id.home_redcycle_right_search).performClick();
        assertEquals(MainSearchActivity.class.getName(), next().getComponent().getClassName());

        // The category grid sits inside row type 2; its first item opens the sub page with param
        // "1".
        AdapterView<?> grid = (AdapterView<?>) row(2).findViewById(R.id.home_fenlei_horizon_listview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent sub = next();
        assertEquals(RecycleMainSubPage.class.getName(), sub.getComponent().getClassName());
        assertEquals("1", sub.getStringExtra("param"));

        row(3).findViewById(R.id.view_home_cuanchuan1).performClick();
        Intent web = next();
        assertEquals(MainWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The promo row hands the web screen a link on a fixed host.
        assertEquals("http://mall.example/shop/promo/1", web.getStringExtra("SEARCH_URL"));
        MainWebViewActivity page = Robolectric.buildActivity(MainWebViewActivity.class, web).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The web view loads that link's path from the test server's base URL, not from the host
        // in the extra.
        assertEquals(server.baseUrl() + "/shop/promo/1", loaded);
        // Fetches the loaded URL directly to check that the server answers it with HTML.
        HttpURLConnection c = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        page.findViewById(R.id.web_top_back).performClick();
        // The web screen's back button finishes it.
        assertTrue(page.isFinishing());

        // A category goods row opens the goods page with an SPU id.
        row(10).performClick();
        Intent goods = next();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertNotNull(goods.getStringExtra("SPU_ID"));
    }

    @Test
    public void everyRowOfTheWholeFeedShows() throws Exception {
        openHome();
        loadMore();
        // Scrolls to each row in turn and waits for its holder, so every view type of both pages
        // is bound at least once.
        for (int i = 0; i < recycle.getAdapter().getItemCount(); i++) {
            final int pos = i;
            recycle.scrollToPosition(pos);
            pump(2000, () -> recycle.findViewHolderForAdapterPosition(pos) != null);
            assertNotNull("row " + pos + " is not shown", recycle.findViewHolderForAdapterPosition(pos));
        }
        // 精品推荐: a goods picture opens its goods page, a link picture its page
        row(5, 0).performClick();
        assertEquals("102", next().getStringExtra("SPU_ID"));
        row(5, 1).performClick();
        assertEquals("http://mall.example/shop/sale", next().getStringExtra("SEARCH_URL"));
    }

    @Test
    public void pullRefreshLoadMoreAndBackToTop() throws Exception {
        openHome();
        // Kept to show that a refresh later returns the feed to exactly this size.
        int firstPage = recycle.getAdapter().getItemCount();
        loadMore();
        assertTrue("the second page was not added", position(10) >= 0);
        assertTrue(recycle.getAdapter().getItemCount() > firstPage);

        View backTop = main.findViewById(R.id.back_to_top);
        // After loadMore the list is scrolled down, where the back-to-top button shows.
        assertEquals(View.VISIBLE, backTop.getVisibility());
        backTop.performClick();
        // The 500 ms wait lets the jump back to the top finish before the button and position are
        // checked.
        pump(500, () -> false);
        assertEquals(View.GONE, backTop.getVisibility());
        assertEquals(0, ((android.support.v7.widget.LinearLayoutManager) recycle.getLayoutManager())
                .findFirstVisibleItemPosition());

        // Pull down at the top: page 1 again, the feed starts over.
        View refresh = main.findViewById(R.id.home_page_refresh);
        // (below the banner, which keeps a touch for itself while it turns)
        float y = refresh.getHeight() * 0.6f;
        // Drags 900 px down from the same point to trigger the refresh.
        drag(refresh, y, y + 900);
        // Refreshing reloads page one only, so the page-two category rows disappear.
        pump(10000, () -> position(10) < 0);
        assertEquals(-1, position(10));
        assertEquals(firstPage, recycle.getAdapter().getItemCount());
    }

    /**
     * Counts the rows of a type by asking for the nth one until position returns -1.
     */
    private int count(int viewType) {
        int n = 0;
        while (position(viewType, n) >= 0) {
            n++;
        }
        return n;
    }

    private static int goodsRows(ListView list) {
        // The adapter count includes header and footer views, so they are subtracted to leave only
        // goods.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void timeLimitedSalesOnTheHomeStripAndTheirPage() throws Exception {
        openHome();
        // today's spike (the default slot): two goods; the slot about to start: one.
        assertEquals(2, count(19));
        // The next button on the tab row, type 18, switches the strip to the slot about to start.
        row(18).findViewById(R.id.item_tl_button_next).performClick();
        pump(10000, () -> count(19) == 1);
        assertEquals(1, count(19));
        assertEquals("婴儿纸尿裤", ((TextView) row(19).findViewById(R.id.items_goods_name)).getText().toString());

        row(20).findViewById(R.id.tl_more_bottom_text).performClick();
        Intent more = next();
        assertEquals(TimeLimitActivity.class.getName(), more.getComponent().getClassName());
        // The more link opens the page on the slot shown in the strip.
        assertEquals("about_to_start", more.getStringExtra("mTime_type"));
        TimeLimitActivity page = Robolectric.buildActivity(TimeLimitActivity.class, more).setup().get();
        // The pull-to-refresh view wraps the real ListView, which holds the rows.
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.act_tl_list)).getRefreshableView();
        // Also waits for a goods row to be laid out as a child, since the next lines read views,
        // not data.
        pump(10000, () -> goodsRows(list) == 1 && list.getChildCount() > list.getHeaderViewsCount());
        assertEquals(1, goodsRows(list));
        // The first goods row has adapter position headerCount, and children are indexed from the
        // first visible position. Example: one header and first visible 0 give child 1.
        View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertEquals("婴儿纸尿裤", ((TextView) first.findViewById(R.id.items_goods_name)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.items_goods_status)).getText().toString().endsWith("后开始"));

        // Today's spike: two goods on sale; one opens its goods page.
        page.findViewById(R.id.item_tl_button_center).performClick();
        pump(10000, () -> goodsRows(list) == 2);
        assertEquals(2, goodsRows(list));
        // A short wait so the new rows are laid out before one is tapped.
        pump(200, () -> false);
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.items_goods_root).performClick();
        Intent goods = shadowOf(page).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("101", goods.getStringExtra("SPU_ID"));
    }

    /** Logs in on the login screen that was opened, as the user does. */
    private void logIn(Intent login) throws InterruptedException {
        final Login screen = Robolectric.buildActivity(Login.class, login).setup().get();
        screen.findViewById(R.id.btnMobile1).performClick();
        ((EditText) screen.findViewById(R.id.txtUserName)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.txtPassWord)).setText("123456");
        screen.findViewById(R.id.btnLogin).performClick();
        // The login screen finishes once sign-in succeeds.
        pump(10000, screen::isFinishing);
        assertTrue("not logged in", User.getInstance().isLogin());
    }

    @Test
    public void quickTapsOnTheShopIconOpenThePartnerMallPage() throws Exception {
        openHome();
        View icon = main.findViewById(R.id.home_redcycle_icon);
        Intent opened = null;
        int taps = 0;
        // Taps up to 15 times, checking after each tap whether something was opened.
        while (opened == null && taps < 15) {
            icon.performClick();
            taps++;
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("the taps opened nothing", opened);
        // Fewer than ten taps must open nothing.
        assertTrue(taps >= 10);
        assertEquals(NewBornActivity.class.getName(), opened.getComponent().getClassName());

        // Logged out: it asks for a login first, then shows the user's 猫粮.
        ActivityController<NewBornActivity> controller = Robolectric.buildActivity(NewBornActivity.class, opened).setup();
        NewBornActivity mall = controller.get();
        // A logged-out user is sent straight to the login screen by the mall page.
        Intent login = shadowOf(mall).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        logIn(login);
        // Pausing and resuming makes the mall page fetch again now that a user is signed in.
        controller.pause().resume();
        final TextView amount = (TextView) mall.findViewById(R.id.act_nb_bottom_blue_price);
        pump(10000, () -> "88.00".equals(amount.getText().toString()));
        assertEquals("88.00", amount.getText().toString());
        assertEquals("一键成为\n万色城实习店主",
                ((TextView) mall.findViewById(R.id.act_nb_bottom_red_des)).getText().toString());

        // Become an intern owner of the partner mall: confirm, and the welcome shows the login.
        mall.findViewById(R.id.act_nb_bottom_red_bg).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog sends the request; the success layout shows when the server
        // accepts it.
        final View success = mall.findViewById(R.id.act_nb_success_layout);
        pump(10000, () -> success.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, success.getVisibility());
        // The login shown on success carries the password text the server returned.
        assertEquals("000000", ((TextView) mall.findViewById(R.id.act_nb_success_pwd)).getText().toString());
        assertEquals("您已成为\n万色城实习店主",
                ((TextView) mall.findViewById(R.id.act_nb_bottom_red_des)).getText().toString());
    }

    private String collections() throws Exception {
        // Lists the signed-in user's collected goods straight from the server, using the app
        // user's token.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/api/goods_collections").openConnection();
        c.setRequestProperty("X-Auth-Token", User.getInstance().getToken());
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one string.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void collectAndUncollectFromACategoryGoodsRow() throws Exception {
        // The controller is kept here, unlike in openHome, so the tab can be paused and resumed
        // after the login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        recycle = (RecyclerView) main.findViewById(R.id.home_page_recycle);
        pump(10000, () -> recycle.getAdapter() != null && position(12) >= 0);
        pump(600, () -> false);
        loadMore();
        // A guest tapping a goods row's heart is sent to the login screen.
        row(10, 1).findViewById(R.id.items_goods_num).performClick();
        Intent login = next();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        logIn(login);
        // Back on the home tab, the feed is fetched again for the user (page 1, then more).
        controller.pause().resume();
        // After resume the feed starts again from page one, so the page-two rows vanish before
        // more is loaded.
        pump(10000, () -> position(10) < 0);
        pump(600, () -> false);
        loadMore();

        // The user collected the first goods of the category before: its heart takes it away.
        final String first = ((TextView) row(10, 0).findViewById(R.id.items_goods_name)).getText().toString();
        assertEquals("玻尿酸保湿面霜", first);
        // The server already holds the first goods as collected for this user.
        assertTrue(collections().contains(first));
        row(10, 0).findViewById(R.id.items_goods_num).performClick();
        // collectionsOrEmpty turns a failed fetch into an empty string, which would also satisfy
        // this wait, so the next line checks once more with collections, which throws on failure.
        pump(10000, () -> !collectionsOrEmpty().contains(first));
        assertTrue("still collected on the server", !collections().contains(first));

        // The second is not collected: its heart adds it.
        final String second = ((TextView) row(10, 1).findViewById(R.id.items_goods_name)).getText().toString();
        assertEquals("氨基酸洁面乳", second);
        row(10, 1).findViewById(R.id.items_goods_num).performClick();
        // Here an empty string keeps the wait going, so a failed fetch only delays it.
        pump(10000, () -> collectionsOrEmpty().contains(second));
        assertTrue("not collected on the server", collections().contains(second));
    }

    /**
     * Used inside pump conditions, where an exception would abort the wait.
     */
    private String collectionsOrEmpty() {
        try {
            return collections();
        } catch (Exception e) {
            return "";
        }
    }
}
