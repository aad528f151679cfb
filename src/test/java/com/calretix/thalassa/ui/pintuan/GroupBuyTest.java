package com.calretix.thalassa.ui.pintuan;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.pintuan.MPTGoods;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.utils.User;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The group-buy tab of the main screen against the shop stand-in: the city's group buys on sale
 * and to come, then the "new group order" toast opens that group's detail with its members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {

    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
        // A city chosen on an earlier run (北京, id 1), so the tab lists at once.
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(AppData.getInstance());
        prefs.setLastLocationCurrentID("1");
        prefs.setLastLocationCurrentName("北京");
        prefs.setLastLocationDingweiTime();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String titleOfRow(ListView list, int row) {
        return ((MPTGoods) list.getAdapter().getItem(list.getHeaderViewsCount() + row)).getTitle();
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount();
    }

    @Test
    public void tabListsTheCitysGroupBuysAndTheToastOpensAGroup() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab (HomePage) starts Fresco when the main screen first shows it; its SoLoader
        // wants the native library folder, which the host leaves unset.
        main.getApplicationInfo().nativeLibraryDir = main.getCacheDir().getAbsolutePath();
        Fresco.initialize(main);
        main.changeTab(MainActivity.TAB_PINTUAN);
        pump(200, () -> false);
        View tab = main.getTabAdapter().getCurrentFragment().getView();
        assertNotNull("the group-buy tab shows nothing", tab);
        final ListView list = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                tab.findViewById(R.id.list)).getRefreshableView();

        // On sale in 北京: the two group buys sold everywhere and the one for 北京/上海.
        pump(10000, () -> rows(list) == 3);
        assertEquals(3, rows(list));
        assertEquals("玻尿酸保湿面霜 2人团", titleOfRow(list, 0));

        // To come: the fish-oil group buy that opens tomorrow.
        ((Button) tab.findViewById(R.id.pintuan_tab_jijiang)).performClick();
        pump(10000, () -> rows(list) == 1);
        assertEquals("深海鱼油软胶囊 5人团", titleOfRow(list, 0));

        // The polled "new group order" names the latest join (group 502); a tap opens that group.
        final View toast = tab.findViewById(R.id.pintuan_neworder_toast);
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        pump(15000, () -> {
            toast.performClick();
            next.compareAndSet(null, shadowOf(main).getNextStartedActivity());
            return next.get() != null;
        });
        assertNotNull("the new-order toast opened nothing", next.get());
        assertEquals(PintuanDetail.class.getName(), next.get().getComponent().getClassName());
        assertEquals("502", next.get().getStringExtra("pintuanID"));

        PintuanDetail detail = Robolectric.buildActivity(PintuanDetail.class, next.get()).setup().get();
        final ListView people = (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                detail.findViewById(R.id.listPeople)).getRefreshableView();
        pump(10000, () -> rows(people) == 2);
        assertEquals(2, rows(people));
        // A 3-person group with 2 members, still open.
        assertEquals("还差1人", ((TextView) detail.findViewById(R.id.txtPeopleInfo)).getText().toString());
        ListView goods = (ListView) detail.findViewById(R.id.listGoods);
        assertEquals(1, goods.getAdapter().getCount());
    }
}
