/*
 * Drives the group-buy screens through Robolectric against a local ShopServer: the main screen's
 * group-buy tab, a group's detail page, joining a group, opening a new group from a goods page,
 * and the user's own group list. Each test gets a new server on a free port in startServer, which
 * also points ComConst.SERVICE_PROTOCAL_DOMAIN at it and stops it in stopServer. The tests build
 * activities, click their views, then wait with pump (a time budget in milliseconds and a
 * condition) and assert on the lists' adapters. The last three tests call login first, since
 * startServer leaves the user signed out.
 */
package com.calretix.thalassa.ui.pintuan;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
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

    /**
     * Replaced in each test by startServer; its baseUrl is where the app's requests are sent.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port, so the base URL is read back from it rather
        // than fixed.
        server = ShopServer.start(0);
        // Set before any activity is built, so the screens made in the tests talk to this server.
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // Start signed out; the tests that need an account log in themselves.
        User.getInstance().LoginOutSelf();
        // A city chosen on an earlier run (北京, id 1), so the tab lists at once.
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(AppData.getInstance());
        prefs.setLastLocationCurrentID("1");
        prefs.setLastLocationCurrentName("北京");
        // The time is recorded along with the city id and name.
        prefs.setLastLocationDingweiTime();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Adapter positions count the header views first, so data row 0 is at getHeaderViewsCount();
     * e.g. with one header view, row 0 is adapter item 1.
     */
    private static String titleOfRow(ListView list, int row) {
        return ((MPTGoods) list.getAdapter().getItem(list.getHeaderViewsCount() + row)).getTitle();
    }

    /**
     * Counts data rows only: the adapter's count minus header and footer views. It gives 0 while
     * no adapter is set, so it can be polled before the list has loaded.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount();
    }

    @Test
    public void tabListsTheCitysGroupBuysAndTheToastOpensAGroup() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.changeTab(MainActivity.TAB_PINTUAN);
        // The condition is never true, so this wait uses its whole 200 ms and lets the tab switch
        // and the fragment's view creation run.
        pump(200, () -> false);
        // The fragment's view is null until it has been created, hence the assertion before it is
        // used.
        View tab = main.getTabAdapter().getCurrentFragment().getView();
        assertNotNull("the group-buy tab shows nothing", tab);
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                tab.findViewById(R.id.list)).getRefreshableView();

        // On sale in 北京: the group buy sold everywhere and the one for 北京/上海 (the cleanser's has ended).
        pump(10000, () -> rows(list) == 2);
        // Restates the wait's condition, so a timed-out wait fails here with the counts shown.
        assertEquals(2, rows(list));
        assertEquals("玻尿酸保湿面霜 2人团", titleOfRow(list, 0));

        // To come: the fish-oil group buy that opens tomorrow.
        ((Button) tab.findViewById(R.id.pintuan_tab_jijiang)).performClick();
        // The same ListView is reused; after the click its adapter holds the upcoming group buys,
        // so the wait is on the row count again.
        pump(10000, () -> rows(list) == 1);
        assertEquals("深海鱼油软胶囊 5人团", titleOfRow(list, 0));

        // The polled "new group order" names the latest join (group 502); a tap opens that group.
        final View toast = tab.findViewById(R.id.pintuan_neworder_toast);
        // Holds the first started intent across polls. getNextStartedActivity removes the intent
        // it returns, so later polls get null and compareAndSet keeps that null from replacing the
        // one found.
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        // The toast is clicked on every poll, because a click only opens a group once the toast
        // has data to open; each click that starts an activity queues one intent.
        pump(15000, () -> {
            toast.performClick();
            next.compareAndSet(null, shadowOf(main).getNextStartedActivity());
            return next.get() != null;
        });
        assertNotNull("the new-order toast opened nothing", next.get());
        assertEquals(PintuanDetail.class.getName(), next.get().getComponent().getClassName());
        // The group id travels as a string extra named pintuanID.
        assertEquals("502", next.get().getStringExtra("pintuanID"));

        // Built from the captured intent, so the detail page reads the same pintuanID extra.
        PintuanDetail detail = Robolectric.buildActivity(PintuanDetail.class, next.get()).setup().get();
        final ListView people = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                detail.findViewById(R.id.listPeople)).getRefreshableView();
        pump(10000, () -> rows(people) == 2);
        assertEquals(2, rows(people));
        // A 3-person group with 2 members, still open.
        assertEquals("还差1人", ((TextView) detail.findViewById(R.id.txtPeopleInfo)).getText().toString());
        // Counted from the raw adapter, without the header and footer adjustment that rows()
        // makes.
        ListView goods = (ListView) detail.findViewById(R.id.listGoods);
        assertEquals(1, goods.getAdapter().getCount());
    }

    /**
     * Logs in through the app's network layer and stores the result in the User singleton.
     * MainLooper.ask passes a handler h to the call and gives back the MResponse; fromJson turns
     * it into the MUser that User.Login takes.
     */
    private static void login() throws Exception {
        com.calretix.thalassa.model.MResponse login = com.calretix.thalassa.MainLooper.ask(
                h -> com.calretix.thalassa.volleypkg.NetWorkFun.getInstance().login("13800000000", "123456", h));
        User.getInstance().Login(com.calretix.thalassa.volleypkg.NetWorkFun.getInstance().fromJson(login,
                com.calretix.thalassa.model.MUser.class));
    }

    @Test
    public void joiningAGroupMakesAGroupOrderThatFillsIt() throws Exception {
        login();
        // The nappies are overseas goods: the consignee's ID card is on file.
        com.calretix.thalassa.MainLooper.ask(h -> com.calretix.thalassa.volleypkg.NetWorkFun.getInstance()
                .sendIDCardInfosVerify(h, "张海", "310115199001011232", "", ""));

        // Group 502 (3 needed, 2 in): 我要参团 opens its goods to join it.
        PintuanDetail group = Robolectric.buildActivity(PintuanDetail.class, new Intent().putExtra("pintuanID", "502")).setup().get();
        // The wait is on the button's text because it starts with 我要参团 only once the group has
        // loaded.
        final TextView join = (TextView) group.findViewById(R.id.btnBottom);
        pump(10000, () -> join.getText().toString().startsWith("我要参团"));
        join.performClick();
        // The click starts the goods page directly, so the intent is read without pumping.
        Intent goods = shadowOf(group).getNextStartedActivity();
        // The goods page's key is the lower-case pintuanid, not the pintuanID the detail page
        // takes.
        assertEquals("502", goods.getStringExtra("pintuanid"));

        // The goods page confirms the group's goods with the group (act_id, spell_bulk_id).
        com.calretix.thalassa.model.MResponse confirm = com.calretix.thalassa.MainLooper.ask(h -> com.calretix.thalassa.volleypkg.NetWorkFun
                .getInstance().confirmOrder(h, "[{\"goods_sn\":\"SKU2011\",\"goods_id\":2011,\"number\":1}]", null, "12", "502", null, 0));
        // Parsed with Gson into the confirmation model that OrderMakeSure takes as its detail
        // extra.
        com.calretix.thalassa.model.orderconfirm.COrderConfirmResult detail = new com.google.gson.Gson().fromJson(
                confirm.getData(), com.calretix.thalassa.model.orderconfirm.COrderConfirmResult.class);
        // spell_bulk is the order type expected for a group order; the confirm call carried act id
        // 12 and group 502.
        assertEquals("spell_bulk", detail.getBucket().get(0).getOrder_type_group().getOrder_type());
        // One unit of the goods, number 1 in the confirm call.
        assertEquals("99.00", detail.getGoods_amount());
        // The order page gets the parsed detail and act_id 12, as an int extra.
        com.calretix.thalassa.ui.order.OrderMakeSure sure = Robolectric.buildActivity(com.calretix.thalassa.ui.order.OrderMakeSure.class,
                new Intent().putExtra("detail", detail).putExtra("act_id", 12)).setup().get();
        sure.findViewById(R.id.btnConfirm).performClick();
        // A fixed 3 s with no condition, letting the confirm request finish before the orders are
        // queried.
        pump(3000, () -> false);
        // The first order of page 1 of the wait_pay list is taken to be the one just placed.
        com.calretix.thalassa.model.MResponse made = com.calretix.thalassa.MainLooper.ask(h -> com.calretix.thalassa.volleypkg.NetWorkFun
                .getInstance().getOrdersList(h, "wait_pay", "1", null));
        String sn = new org.json.JSONObject(made.getData()).getJSONArray("orders").getJSONObject(0)
                .getJSONObject("order_info").getString("sn");

        // Paid (the pay stand-ins never pay; the shop's side takes the payment), the order joins the
        // group, which is then full; the group's page waits for that and shows the three.
        assertTrue(server.shopAdvances(sn, "paid"));
        // ordersn is passed along with the group id.
        PintuanDetail joined = Robolectric.buildActivity(PintuanDetail.class,
                new Intent().putExtra("pintuanID", "502").putExtra("ordersn", sn)).setup().get();
        final ListView people = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                joined.findViewById(R.id.listPeople)).getRefreshableView();
        // Three members: the two already in the group plus this order.
        pump(10000, () -> rows(people) == 3);
        assertEquals(3, rows(people));
        // Compared with the pintuan_finish resource string rather than a literal.
        assertEquals(joined.getString(R.string.pintuan_finish), ((TextView) joined.findViewById(R.id.txtPeopleInfo)).getText().toString());
    }

    @Test
    public void aGoodsPageOpensANewGroupOnceItsOrderIsPaid() throws Exception {
        login();
        // 玻尿酸保湿面霜's page: "2人成团" at the group price, then 立即购买 of its 50ml.
        final com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity page = Robolectric.buildActivity(
                com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity.class, new Intent().putExtra("SPU_ID", "101")).setup().get();
        // The bottom layer is hidden until the goods have loaded, so its visibility is the wait
        // condition.
        pump(10000, () -> page.findViewById(R.id.goodsdetails_bottom_layer).getVisibility() == View.VISIBLE);
        TextView open = (TextView) page.findViewById(R.id.goodsdetails_bottom_layer_buy);
        // The button shows the group price and the group size on two lines, split by a newline.
        assertEquals("￥69.00\n2人成团", open.getText().toString());
        open.performClick();
        // getLatestPopupWindow gives the most recently shown popup, here the SKU chooser opened by
        // the click.
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((com.calretix.thalassa.ui.goodsdetails.GoodsDetailsToastBuy) popup).onSkuItemClick(0, "1", "1011");
        // The buy button is checked visible after the SKU pick and before it is clicked.
        View buy = popup.getContentView().findViewById(R.id.toast_buy_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // Same capture pattern as for the toast: keep the first intent the page starts, since
        // getNextStartedActivity removes it.
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        pump(10000, () -> {
            next.compareAndSet(null, shadowOf(page).getNextStartedActivity());
            return next.get() != null;
        });
        // The goods page hands over the confirm result as a Serializable extra, so no separate
        // confirm call is made here.
        com.calretix.thalassa.model.orderconfirm.COrderConfirmResult detail =
                (com.calretix.thalassa.model.orderconfirm.COrderConfirmResult) next.get().getSerializableExtra("detail");
        assertEquals("spell_bulk", detail.getBucket().get(0).getOrder_type_group().getOrder_type());
        // 69.00 matches the group price shown on the button.
        assertEquals("69.00", detail.getGoods_amount());

        // Placed, the order is a group buy of a group to come, at the group price.
        com.calretix.thalassa.ui.order.OrderMakeSure sure = Robolectric.buildActivity(
                com.calretix.thalassa.ui.order.OrderMakeSure.class, next.get()).setup().get();
        sure.findViewById(R.id.btnConfirm).performClick();
        // A fixed 3 s with no condition, letting the order request finish before the list is read.
        pump(3000, () -> false);
        org.json.JSONObject made = new org.json.JSONObject(com.calretix.thalassa.MainLooper.ask(h -> com.calretix.thalassa.volleypkg.NetWorkFun
                .getInstance().getOrdersList(h, "wait_pay", "1", null)).getData()).getJSONArray("orders").getJSONObject(0);
        // The order number the server is asked to move to paid below.
        String sn = made.getJSONObject("order_info").getString("sn");
        // items[0] carries both the goods and the spell_bulk block; the group id comes from that
        // block.
        org.json.JSONObject item = made.getJSONArray("items").getJSONObject(0);
        assertEquals("69.00", item.getJSONArray("goods").getJSONObject(0).getString("goods_price"));
        String group = item.getJSONObject("spell_bulk").getString("id");

        // Paid, it heads a new group of 玻尿酸保湿面霜 2人团, listed in 我的拼团.
        assertTrue(server.shopAdvances(sn, "paid"));
        // Built after payment, so its first request sees the paid order.
        PerPintuanList mine = Robolectric.buildActivity(PerPintuanList.class).setup().get();
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                mine.findViewById(R.id.list)).getRefreshableView();
        // Three rows: the new group plus the two that myGroupBuysOpenTheirOrders finds before any
        // new order. The new one is expected first.
        pump(10000, () -> rows(list) == 3);
        // Adapter position getHeaderViewsCount() is the first data row.
        com.calretix.thalassa.model.pintuan.MPtMyGoods first = (com.calretix.thalassa.model.pintuan.MPtMyGoods)
                list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(sn, first.getOrder_sn());
        // The row's id is the same group id the order carried.
        assertEquals(group, first.getId());
        assertEquals("玻尿酸保湿面霜 2人团", first.getTitle());
    }

    @Test
    public void myGroupBuysOpenTheirOrders() throws Exception {
        login();
        PerPintuanList mine = Robolectric.buildActivity(PerPintuanList.class).setup().get();
        final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                mine.findViewById(R.id.list)).getRefreshableView();
        // Two group rows for this account before any order is placed.
        pump(10000, () -> rows(list) == 2);
        assertEquals(2, rows(list));
        // Finds the row whose order number is PT501A, whatever order the rows come in.
        int row = 0;
        while (!"PT501A".equals(((com.calretix.thalassa.model.pintuan.MPtMyGoods) list.getAdapter()
                .getItem(list.getHeaderViewsCount() + row)).getOrder_sn())) {
            row++;
        }
        // getView with a null convertView builds a new view bound to that row, so the click is on
        // a fresh row view rather than one on screen.
        list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list).findViewById(R.id.btnOrderDetail).performClick();
        Intent open = shadowOf(mine).getNextStartedActivity();
        // The order number travels as the ordersn extra.
        assertEquals("PT501A", open.getStringExtra("ordersn"));

        // Paid and waiting for the group (1 of 2) to fill.
        com.calretix.thalassa.ui.order.OrderDetail order = Robolectric.buildActivity(
                com.calretix.thalassa.ui.order.OrderDetail.class, open).setup().get();
        final TextView state = (TextView) order.findViewById(R.id.txtOrderType);
        // Waits on the state label until it shows order_wait_spell, then restates that as an
        // assertion.
        pump(10000, () -> order.getString(R.string.order_wait_spell).equals(state.getText().toString()));
        assertEquals(order.getString(R.string.order_wait_spell), state.getText().toString());
    }
}
