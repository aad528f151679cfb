package com.calretix.thalassa.ui.search;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.ui.main.MainCategory;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.RunTimeData;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Searching from the search screen (a hot word, then the results list), the category tab and the
 * overseas tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchAndCategoryTest {

    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // What the start path does before the search screen: LoadingActivity records the screen
        // width, the home tab (HomePage) starts Fresco.
        Application app = RuntimeEnvironment.getApplication();
        RunTimeData.getInstance().setmScreenWidth(app.getResources().getDisplayMetrics().widthPixels);
        Fresco.initialize(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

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
        pump(5000, () -> findText(hot, "面霜") != null);
        TextView word = findText(hot, "面霜");
        assertNotNull("the hot words from the server are shown", word);

        // The tag's click listener sits on the tag view or its row.
        View clickable = word;
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        final ListView list = (ListView) activity.findViewById(R.id.srarch_listview);
        pump(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The list wraps the results in a HeaderViewListAdapter (it adds a "no more" footer).
        ListAdapter results = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_search_showview).getVisibility());
        assertEquals("one goods matches 面霜", 1, results.getCount());
        assertNotNull(findText(results.getView(0, null, list), "玻尿酸保湿面霜"));
    }

    @Test
    public void categoryTabOpens() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_category).performClick();
        pump(2000, () -> false);
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCategory && f.isVisible()) {
                shown = f;
            }
        }
        assertNotNull("the category tab shows MainCategory", shown);
        assertNotNull(shown.getView().findViewById(R.id.category_pager));
    }

    @Test
    public void overseasTabShowsTheStandInsPages() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.main_tab_haiwaigou).performClick();
        pump(5000, () -> {
            ViewPager p = (ViewPager) activity.findViewById(R.id.haiwaitao_pager);
            return p != null && p.getAdapter() != null && p.getAdapter().getCount() > 0;
        });
        ViewPager pager = (ViewPager) activity.findViewById(R.id.haiwaitao_pager);
        assertEquals("the tabs of the overseas home", 3, pager.getAdapter().getCount());
        assertEquals("母婴", pager.getAdapter().getPageTitle(1).toString());

        // the home page as the pager shows it (its first page)
        pump(10000, () -> {
            RecyclerView r = findRecycler(pager);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() > 2;
        });
        RecyclerView list = findRecycler(pager);
        Set<Integer> rows = new HashSet<Integer>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.getAdapter().getItemViewType(i));
        }
        assertTrue("banner and nation rows: " + rows, rows.contains(1) && rows.contains(7));
    }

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
