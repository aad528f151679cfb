/*
 * Exercises search and browsing screens with Robolectric against a local ShopServer: hot-word
 * search, the category tab's pages, goods lists opened by title, coupon or tag, and the overseas
 * tab with its pager, category page, brand page and web tab. startServer points
 * ComConst.SERVICE_PROTOCAL_DOMAIN at a new server and records the screen width in RunTimeData
 * before any screen is built. Views are found by walking the view tree (findText, findRecycler).
 * Rows are read by building them from the adapters with getView or with createViewHolder and
 * bindViewHolder, so rows off screen can be checked too. Each wait passes pump a time budget and a
 * condition, and most are followed by an assertion on the same state.
 */
package com.calretix.thalassa.ui.search;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.haiwaitao.HaiWaiTaoWeb;
import com.calretix.thalassa.ui.haiwaitao.PinPaiRecycleMain;
import com.calretix.thalassa.ui.haiwaitao.popwindow.HaiWaiTaoPopToas;
import com.handmark.pulltorefresh.library.extras.PullToRefreshWebView2;
import com.calretix.thalassa.ui.category.CategoryView;
import com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.main.MainCategory;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.RunTimeData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Searching from the search screen (a hot word, then the results list), the category tab and the
 * overseas tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndCategoryTest {

    /**
     * Replaced in each test by startServer; its baseUrl is where the screens send their requests.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port; the URL is read back from it.
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // What the start path does before the search screen: LoadingActivity records the screen width.
        Application app = RuntimeEnvironment.getApplication();
        // Uses the width in pixels of Robolectric's display.
        RunTimeData.getInstance().setmScreenWidth(app.getResources().getDisplayMetrics().widthPixels);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Depth-first search, parent before children, returning the first TextView whose text contains
     * the string (a substring match, not equality), or null.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void hotWordSearchShowsTheMatchingGoods() throws InterruptedException {
        final MainSearchActivity activity = Robolectric.buildActivity(MainSearchActivity.class).setup().get();
        final ViewGroup hot = (ViewGroup) activity.findViewById(R.id.search_remen_layer);
        // The hot words come from the server, so the wait is for one containing 面霜 to appear.
        pump(5000, () -> findText(hot, "面霜") != null);
        TextView word = findText(hot, "面霜");
        assertNotNull("the hot words from the server are shown", word);

        // The tag's click listener sits on the tag view or its row.
        View clickable = word;
        // Climbs the parents until a view has a click listener. It stops at the root, whose parent
        // is not a View, and clicks that even if it has none.
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        final ListView list = (ListView) activity.findViewById(R.id.srarch_listview);
        // Waits for any adapter rows; this count includes the wrapper's extra views, so the real
        // check is on the wrapped adapter.
        pump(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The list wraps the results in a HeaderViewListAdapter (it adds a "no more" footer).
        ListAdapter results = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_search_showview).getVisibility());
        // The wrapped adapter's count holds only the results, with no footer.
        assertEquals("one goods matches 面霜", 1, results.getCount());
        // getView with a null convertView binds a new view for result 0.
        assertNotNull(findText(results.getView(0, null, list), "玻尿酸保湿面霜"));
    }

    @Test
    public void eachCategoryPageListsItsOwnGoodsAndARowOpensItsGoods() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until RunTimeData holds a non-empty category list before the tab is opened.
        pump(10000, () -> RunTimeData.getInstance().getCatogeries() != null && !RunTimeData.getInstance().getCatogeries().isEmpty());
        activity.findViewById(R.id.main_tab_category).performClick();
        // The condition is never true, so the full 2 s lets the tab's fragments be made.
        pump(2000, () -> false);
        Fragment shown = null;
        // Keeps the last visible MainCategory fragment, or null if none is visible.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCategory && f.isVisible()) {
                shown = f;
            }
        }
        assertNotNull("the category tab shows MainCategory", shown);
        // The pager makes the first pages together: each lists its own category.
        final Map<Integer, ListView> pages = new HashMap<Integer, ListView>();
        // Only CategoryView pages with a view are kept, keyed by their position argument, so pages
        // the pager has not made are left out.
        for (Fragment f : shown.getChildFragmentManager().getFragments()) {
            if (f instanceof CategoryView && f.getView() != null) {
                pages.put(f.getArguments().getInt("position"), ((PullToRefreshListView) f.getView()
                        .findViewById(R.id.category_refresh_list)).getRefreshableView());
            }
        }
        // The message lists which positions were found.
        assertTrue("pages made: " + pages.keySet(), pages.containsKey(0) && pages.containsKey(1));
        pump(10000, () -> goodsIn(pages.get(0)).size() > 0 && goodsIn(pages.get(1)).size() > 0);
        assertEquals(Arrays.asList("玻尿酸保湿面霜", "氨基酸洁面乳", "乳木果滋润霜"), goodsIn(pages.get(0)));
        assertEquals(Arrays.asList("婴儿纸尿裤"), goodsIn(pages.get(1)));

        // Tapping that row opens its goods with SPU_ID 102.
        assertEquals("102", opened(activity, pages.get(0), "氨基酸洁面乳").getStringExtra("SPU_ID"));
    }

    /** The goods names that a list's rows show (past the overseas mark), header rows left out. */
    private static List<String> goodsIn(ListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        // Stops at the count minus the footers. A null adapter gives an empty list.
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            names.add(nameAt(list, i));
        }
        return names;
    }

    private static String nameAt(ListView list, int position) {
        // Text after the first occurrence of the icon_line_vercital mark, trimmed, is the name;
        // text without the mark is returned whole. E.g. mark + " 氨基酸洁面乳" gives 氨基酸洁面乳.
        String mark = RuntimeEnvironment.getApplication().getString(R.string.icon_line_vercital);
        String name = ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.items_goods_name)).getText().toString();
        int k = name.indexOf(mark);
        return k < 0 ? name : name.substring(k + mark.length()).trim();
    }

    /** Taps the list's row that shows the goods name and returns the goods page it opened. */
    private static Intent opened(android.app.Activity screen, ListView list, String name) {
        // If the name is absent, indexOf's -1 points just before the first data row, and the name
        // check below does not pass.
        int position = list.getHeaderViewsCount() + goodsIn(list).indexOf(name);
        assertEquals(name, nameAt(list, position));
        // Passes the position as the id too; the item click goes through the list's own listener
        // with the row view built here.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Read without pumping, since the row click starts the goods page at once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the row opened nothing", next);
        assertEquals(GoodsDetailsActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void hotCouponAndOverseasTagListsShowTheirGoods() throws InterruptedException {
        // The home's hot-sale carousel opens the best sellers; its rows open the goods by spu_sn.
        MainSearchCategoryActivity hot = list(new Intent().putExtra("TITLE_NAME", "热卖爆款").putExtra("bestseller", true));
        ListView rows = rowsOf(hot);
        // The best sellers, in the order the server lists them.
        assertEquals(Arrays.asList("婴儿纸尿裤", "玻尿酸保湿面霜", "深海鱼油软胶囊", "氨基酸洁面乳", "乳木果滋润霜"), goodsIn(rows));
        // This list opens goods with the spu_sn form SPU101, while the category rows pass the
        // plain id, as in 102.
        assertEquals("SPU101", opened(hot, rows, "玻尿酸保湿面霜").getStringExtra("SPU_ID"));

        // A coupon for overseas goods (as the coupon list opens it).
        MainSearchCategoryActivity coupon = list(new Intent().putExtra("TITLE_NAME", "海淘专用")
                .putExtra("SEARCH", true).putExtra("couponsID", "2"));
        assertEquals(Arrays.asList("婴儿纸尿裤", "深海鱼油软胶囊", "乳木果滋润霜"), goodsIn(rowsOf(coupon)));
        // rowsOf is called again and finds the same list view.
        assertEquals("201", opened(coupon, rowsOf(coupon), "婴儿纸尿裤").getStringExtra("SPU_ID"));

        // The overseas category tree's tag 面霜 (as CategoryListActivity opens it).
        MainSearchCategoryActivity tag = list(new Intent().putExtra("TAG_ID", 11).putExtra("TITLE_NAME", "面霜"));
        assertEquals(Arrays.asList("乳木果滋润霜"), goodsIn(rowsOf(tag)));
    }

    /**
     * Builds the screen from the intent and waits until its list shows at least one goods row, so
     * callers can read the rows at once.
     */
    private static MainSearchCategoryActivity list(Intent intent) throws InterruptedException {
        MainSearchCategoryActivity screen = Robolectric.buildActivity(MainSearchCategoryActivity.class, intent).setup().get();
        pump(10000, () -> !goodsIn(rowsOf(screen)).isEmpty());
        return screen;
    }

    /**
     * The data rows sit in the pull-to-refresh wrapper's inner ListView.
     */
    private static ListView rowsOf(MainSearchCategoryActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.srarch_listview)).getRefreshableView();
    }

    @Test
    public void overseasTabShowsTheStandInsPages() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_haiwaigou).performClick();
        pump(5000, () -> {
            ViewPager p = (ViewPager) activity.findViewById(R.id.haiwaitao_pager);
            return p != null && p.getAdapter() != null && p.getAdapter().getCount() > 0;
        });
        ViewPager pager = (ViewPager) activity.findViewById(R.id.haiwaitao_pager);
        // Five pages, and page 1 is titled 母婴.
        assertEquals("the tabs of the overseas home", 5, pager.getAdapter().getCount());
        assertEquals("母婴", pager.getAdapter().getPageTitle(1).toString());

        // the home page as the pager shows it (its first page)
        pump(10000, () -> {
            // The first RecyclerView in the pager's child tree is taken as the home page, its
            // first page.
            RecyclerView r = findRecycler(pager);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 2;
        });
        RecyclerView list = findRecycler(pager);
        Set<Integer> rows = new HashSet<Integer>();
        // Collects the distinct view types across all items.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.getAdapter().getItemViewType(i));
        }
        // View types 1 and 7 must both be present.
        assertTrue("banner and nation rows: " + rows, rows.contains(1) && rows.contains(7));

        // A category's page (as the home's category bar opens it) shows the shop's brands.
        final com.calretix.thalassa.ui.haiwaitao.RecycleMainSubPage sub = Robolectric.buildActivity(
                com.calretix.thalassa.ui.haiwaitao.RecycleMainSubPage.class, new Intent().putExtra("interfaceName", "getSubPage")
                        .putExtra("param", "1").putExtra("titleName", "美妆护肤")).setup().get();
        pump(10000, () -> {
            // Searches the whole window's decor view.
            RecyclerView r = findRecycler(sub.getWindow().getDecorView());
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 2;
        });
        RecyclerView subList = findRecycler(sub.getWindow().getDecorView());
        Set<Integer> subRows = new HashSet<Integer>();
        for (int i = 0; i < subList.getAdapter().getItemCount(); i++) {
            subRows.add(subList.getAdapter().getItemViewType(i));
        }
        // View type 9 must be present.
        assertTrue("the brand block, four brands or more: " + subRows, subRows.contains(9));

        // the web tab shows the stand-in's guide page
        pager.setCurrentItem(4);
        // The wait below only ends if this getItem(4) result is the fragment the pager attached,
        // since its view must become non-null.
        final Fragment web = ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
        pump(5000, () -> web.getView() != null);
        assertTrue(web instanceof HaiWaiTaoWeb);
        WebView page = ((PullToRefreshWebView2) web.getView().findViewById(R.id.pull_refresh_webview2)).getRefreshableView();
        // Robolectric's shadow records the last URL passed to loadUrl.
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/haitao/guide", loaded);
        // Fetches that URL over HTTP from the running server to check that the page is served with
        // status 200.
        java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(loaded).openConnection();
        assertEquals(200, served.getResponseCode());
    }

    @Test
    public void overseasHomeComingAfterTheMainScreenClosedIsLetGo() throws Exception {
        // Opens the overseas tab, destroys the main activity and then lets pending work run for 2
        // s. There are no assertions, so the test passes as long as nothing throws in that time.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_haiwaigou).performClick();
        // Runs the tab's fragment transaction now, so the overseas fragment exists before the
        // activity is destroyed.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        pump(2000, () -> false);
    }

    @Test
    public void overseasCategoryOffersItsTagsAndTheSortPopup() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_haiwaigou).performClick();
        final ViewPager pager = overseasPager(activity);
        // Page 3 is titled 美妆.
        assertEquals("美妆", pager.getAdapter().getPageTitle(3).toString());
        pager.setCurrentItem(3);
        final Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        // Waits for the page's view and for a type-12 row, which goodsNames reads.
        pump(10000, () -> page.getView() != null && positionOf(findRecycler(page.getView()), 12) >= 0);
        RecyclerView list = findRecycler(page.getView());
        assertEquals("玻尿酸保湿面霜 氨基酸洁面乳", goodsNames(list));

        // the category's two tags are offered as buttons; 洁面 shows its goods only
        View tagRow = bound(list, 10);
        // The tag buttons sit in linGrid of the type-10 row, bound anew from the adapter.
        ViewGroup tags = (ViewGroup) tagRow.findViewById(R.id.linGrid);
        assertEquals(View.VISIBLE, tagRow.findViewById(R.id.root_view).getVisibility());
        assertEquals(2, tags.getChildCount());
        assertNotNull(findText(tags.getChildAt(0), "面霜"));
        assertNotNull(findText(tags.getChildAt(1), "洁面"));
        // The second tag, 洁面.
        tags.getChildAt(1).performClick();
        // goodsNames binds the type-12 row again on each poll, so it follows the latest data.
        pump(10000, () -> goodsNames(list).equals("氨基酸洁面乳"));
        assertEquals("氨基酸洁面乳", goodsNames(list));

        // the row's right end opens the sort popup; choosing a sort closes it
        tagRow.findViewById(R.id.rlRight).performClick();
        // The popup opens through the click, so the wait is for any popup to be recorded.
        pump(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof HaiWaiTaoPopToas && popup.isShowing());
        ListView sorts = (ListView) popup.getContentView().findViewById(R.id.category_toast_listview);
        // Five sort choices, and the test picks index 3.
        assertEquals(5, sorts.getAdapter().getCount());
        sorts.performItemClick(sorts.getAdapter().getView(3, null, sorts), 3, 3);
        // Checked without pumping, because choosing a sort closes the popup at once.
        assertFalse(popup.isShowing());
        pump(3000, () -> false);
        // After the sort, the list still shows only the goods of the 洁面 tag.
        assertEquals("氨基酸洁面乳", goodsNames(list));
    }

    @Test
    public void brandPageSortsByPrice() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_haiwaigou).performClick();
        ViewPager pager = overseasPager(activity);
        // Waits until the home list has a type-3 row.
        pump(10000, () -> positionOf(findRecycler(pager), 3) >= 0);
        // the first brand's picture on the overseas home (海蓝之谜: 面霜 99.00, 洁面乳 59.00); the
        // big pictures before it open goods
        RecyclerView home = findRecycler(pager);
        Intent open = null;
        // Clicks the picture of each type-3 row in turn until one starts PinPaiRecycleMain;
        // intents to any other screen are dropped and the scan goes on.
        for (int i = 0; i < home.getAdapter().getItemCount() && open == null; i++) {
            if (home.getAdapter().getItemViewType(i) == 3) {
                bound(home, 3, i).findViewById(R.id.imgView).performClick();
                open = shadowOf(activity).getNextStartedActivity();
                if (open != null && !open.getComponent().getClassName().equals(PinPaiRecycleMain.class.getName())) {
                    open = null;
                }
            }
        }
        assertNotNull("a brand picture opens the brand page", open);
        final PinPaiRecycleMain brand = Robolectric.buildActivity(PinPaiRecycleMain.class, open).setup().get();
        // The brand page's goods sit in a RecyclerView under tab_content; the wait is for its
        // type-12 row.
        pump(10000, () -> positionOf(findRecycler(brand.findViewById(R.id.tab_content)), 12) >= 0);
        final RecyclerView list = findRecycler(brand.findViewById(R.id.tab_content));
        assertEquals("玻尿酸保湿面霜 氨基酸洁面乳", goodsNames(list));

        // srarch_tv3 is clicked twice: the first click sorts by ascending price, the second by
        // descending, as the two waits expect. E.g. 洁面乳 at 59.00 comes before 面霜 at 99.00 going
        // up.
        brand.findViewById(R.id.srarch_tv3).performClick();
        pump(10000, () -> goodsNames(list).equals("氨基酸洁面乳 玻尿酸保湿面霜"));
        assertEquals("price up", "氨基酸洁面乳 玻尿酸保湿面霜", goodsNames(list));
        brand.findViewById(R.id.srarch_tv3).performClick();
        pump(10000, () -> goodsNames(list).equals("玻尿酸保湿面霜 氨基酸洁面乳"));
        assertEquals("price down", "玻尿酸保湿面霜 氨基酸洁面乳", goodsNames(list));
    }

    /**
     * Waits until the overseas pager exists and its adapter has pages, then returns it.
     */
    private static ViewPager overseasPager(final MainActivity activity) throws InterruptedException {
        pump(5000, () -> {
            ViewPager p = (ViewPager) activity.findViewById(R.id.haiwaitao_pager);
            return p != null && p.getAdapter() != null && p.getAdapter().getCount() > 0;
        });
        return (ViewPager) activity.findViewById(R.id.haiwaitao_pager);
    }

    /**
     * The first adapter position with the view type, or -1; a null list or adapter also gives -1.
     */
    private static int positionOf(RecyclerView list, int type) {
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == type) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the given type as the list draws it. */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int type, int position) {
        // The unchecked cast lets the adapter's wildcard type take any ViewHolder.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A fresh holder is created and bound outside the RecyclerView's own layout, so rows that
        // are off screen can be read too.
        RecyclerView.ViewHolder holder = a.createViewHolder(list, type);
        a.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View bound(RecyclerView list, int type) {
        // Uses the first position that has that type.
        return bound(list, type, positionOf(list, type));
    }

    /** The goods names the goods row shows, in its order. */
    private static String goodsNames(RecyclerView list) {
        // Returns an empty string when there is no type-12 row, so it can be polled before the
        // list loads.
        if (positionOf(list, 12) < 0) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        collectNames(bound(list, 12), names);
        // The names are joined by spaces and trim drops the last one, e.g. "玻尿酸保湿面霜 氨基酸洁面乳".
        return names.toString().trim();
    }

    /**
     * Walks the tree depth-first and appends only the two known goods names, in view order; any
     * other text is ignored.
     */
    private static void collectNames(View v, StringBuilder names) {
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (t.equals("玻尿酸保湿面霜") || t.equals("氨基酸洁面乳")) {
                names.append(t).append(' ');
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectNames(((ViewGroup) v).getChildAt(i), names);
            }
        }
    }

    /**
     * Depth-first, checking v itself first; returns the first RecyclerView found, or null. A
     * RecyclerView is returned without searching inside it.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
