/*
 * Runs whole shopping flows across GoodsDetailsActivity, CartActivity, NYRXActivity and
 * OrderMakeSure, all against a ShopServer that each test starts. Each test logs in through
 * NetWorkFun via MainLooper.ask and stores the user in the shared User singleton. It then fills
 * the cart either by tapping through a page or by calling addCart directly. Screens are built with
 * Robolectric, and pump waits on the main looper until a condition holds. Results are checked
 * twice: on screen, and by asking the server again through CartCount or getOrdersList, so that
 * what was stored is proved and not only what was drawn.
 */
package com.calretix.thalassa.ui.goodsdetails;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.order.orderv2.MOrderListNew;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmResult;
import com.calretix.thalassa.ui.cart.CartActivity;
import com.calretix.thalassa.ui.marketingtools.NYRXActivity;
import com.calretix.thalassa.ui.order.OrderMakeSure;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A logged-in user opens a goods page, adds one SKU to the cart, sees it in the cart, checks the
 * cart out and places the order; the stand-in then holds the order and an empty cart. A goods of
 * a promotion leads to the promotion page, from which a goods goes into the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyFromCartTest {

    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // User.getInstance() is one object for the whole run, so a login left by an earlier test
        // is cleared before this test starts.
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends one call through the app's own network helper and waits for its answer. */

    @Test
    public void goodsAddedToTheCartBecomeAnOrder() throws Exception {
        // ask hands the call a listener and waits for its MResponse. The login answer is then
        // parsed into MUser and stored, so later requests go out as this user.
        MResponse login = ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h));
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(login, MUser.class));

        // The goods page of SPU101 (two SKUs: 50ml at 99.00, 100ml at 169.00).
        Intent open = new Intent().putExtra("SPU_ID", "101");
        // setup() takes the page through create, start and resume, and the controller is kept so
        // that window focus can be given below.
        ActivityController<GoodsDetailsActivity> pageControl = Robolectric.buildActivity(GoodsDetailsActivity.class, open).setup();
        final GoodsDetailsActivity page = pageControl.get();
        // (the page shows the goods once its details have come)
        pump(10000, () -> page.findViewById(R.id.goodsdetails_info_title) != null
                && ((TextView) page.findViewById(R.id.goodsdetails_info_title)).getText().length() > 0);
        // The bottom bar is checked only after this call, in the same order a phone gives focus
        // once the page is drawn.
        pageControl.windowFocusChanged(true); // as on a phone, once the page is drawn
        assertEquals(View.VISIBLE, page.findViewById(R.id.goodsdetails_bottom_layer).getVisibility());

        // "Add to cart": the buy popup; choose 50ml, two of them, and add.
        page.findViewById(R.id.goodsdetails_bottom_layer_gouwuche).performClick();
        // The add-to-cart tap shows the popup synchronously, so buyView is already set here
        // without pumping.
        final GoodsDetailsToastBuy popup = page.buyView;
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        // The SKU is chosen by calling the popup's handler directly, with SKU id 1011, which is
        // the 50ml at 99.00.
        popup.onSkuItemClick(0, "1", "1011");
        View content = popup.getContentView();
        // The plus button raises the quantity from its start of 1 to 2, as the next line checks.
        content.findViewById(R.id.toast_buy_jia).performClick();
        assertEquals("2", ((TextView) content.findViewById(R.id.toast_buy_num)).getText().toString());
        content.findViewById(R.id.toast_buy_add_cart).performClick();
        // The popup closes only after the add-cart answer arrives, so waiting on that keeps
        // CartCount from reading the cart too early.
        pump(10000, () -> !popup.isShowing());
        // This count comes from the server, not the screen, so it proves the two items were
        // stored.
        assertEquals(2, CartCount());

        // The cart shows the goods, chosen; checking out opens the order confirmation.
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.cart_list);
        // The adapter is set, or only gets groups, once the cart answer has come, so both null and
        // empty mean it is not ready yet.
        pump(10000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        MCartList item = (MCartList) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals("SKU1011", item.getGoods_sn());
        assertEquals(2, item.getGoods_number());
        // 2 × 99.00 gives 198.00, which shows the chosen line is counted in full.
        assertEquals("合计：¥198.00", ((TextView) cart.findViewById(R.id.cart_total)).getText().toString());

        cart.findViewById(R.id.cart_checkout).performClick();
        // getNextStartedActivity removes the intent it returns. compareAndSet keeps the first one
        // found, so a later call that returns null cannot wipe it out.
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        pump(10000, () -> {
            next.compareAndSet(null, shadowOf(cart).getNextStartedActivity());
            return next.get() != null;
        });
        assertNotNull("checkout started nothing", next.get());
        assertEquals(OrderMakeSure.class.getName(), next.get().getComponent().getClassName());
        // The confirmation data travels as a Serializable extra, and its total must match the
        // cart's 198.00.
        COrderConfirmResult detail = (COrderConfirmResult) next.get().getSerializableExtra("detail");
        assertEquals("198.00", detail.getTotal_amount());

        // Placing the order (Alipay; its stand-in answers "cancelled", so it stays unpaid).
        final OrderMakeSure sure = Robolectric.buildActivity(OrderMakeSure.class, next.get()).setup().get();
        // The condition is never true, so pump runs for its whole limit and lets the confirm
        // screen finish its loading and layout.
        pump(200, () -> false);
        // The button a user taps shows its word and has a size on the laid-out page.
        TextView confirm = (TextView) sure.findViewById(R.id.btnConfirm);
        assertEquals("提交订单", confirm.getText().toString());
        // A height of 0 would mean the layout never placed the button, even though its text is
        // right.
        assertTrue("btnConfirm is 0 px tall", confirm.getHeight() > 0);
        assertTrue("the address block is 0 px tall", sure.findViewById(R.id.inAddress).getHeight() > 0);
        confirm.performClick();
        // The unpaid order offers 查看订单 / 去支付 in its count-down dialog.
        pump(3000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnZhifu) != null);
        // The dialog that has btnZhifu is the unpaid-order dialog found by the wait above.
        Dialog unpaid = ShadowDialog.getLatestDialog();
        assertTrue(unpaid.isShowing());
        assertEquals("去支付", ((TextView) unpaid.findViewById(R.id.btnZhifu)).getText().toString());
        // After the order is placed, the server's cart is empty, so the ordered lines were removed
        // from it.
        assertEquals(0, CartCount());
        // The order list is asked for with the wait_pay state and page "1", and the test expects
        // exactly one order holding SKU1011 at 198.00.
        MResponse orders = ask(h -> NetWorkFun.getInstance().getOrdersList(h, "wait_pay", "1", null));
        MOrderListNew unpaidOrders = NetWorkFun.getInstance().fromJson(orders, MOrderListNew.class);
        assertEquals(1, unpaidOrders.getOrders().size());
        assertEquals("198.00", unpaidOrders.getOrders().get(0).getOrder_info().getAmount());
        assertEquals("SKU1011", unpaidOrders.getOrders().get(0).getItems().get(0).getGoods().get(0).getGoods_sn());
    }

    /** The cart's screen once its lines have come; total says what its chosen lines cost. */
    private static CartActivity cartShowing(int lines) throws Exception {
        // Each call builds a new CartActivity, so a second call shows the cart as the server now
        // holds it.
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.cart_list);
        // Only the first group is counted, and the wait lasts until it has exactly the number of
        // lines asked for. The assertion below fails if that never happens.
        pump(10000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) == lines);
        assertEquals(lines, list.getExpandableListAdapter().getChildrenCount(0));
        return cart;
    }

    @Test
    public void anUntickedLineStaysUnticked() throws Exception {
        MResponse login = ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h));
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(login, MUser.class));
        // Two single lines are added straight through the network helper, so the cart has them
        // without going through any goods page.
        ask(h -> NetWorkFun.getInstance().addCart(h, "1011", 1, "SKU1011"));
        ask(h -> NetWorkFun.getInstance().addCart(h, "1021", 1, "SKU1021"));

        CartActivity cart = cartShowing(2);
        final TextView total = (TextView) cart.findViewById(R.id.cart_total);
        // 158.00 is 99.00 for SKU1011 plus 59.00 for SKU1021, and unticking SKU1021 below leaves
        // the 99.00.
        assertEquals("合计：¥158.00", total.getText().toString());
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.cart_list);
        // The test does not fix the order of the two lines, so it finds which child index holds
        // SKU1021 and reuses that index below.
        int cleanser = "SKU1021".equals(((MCartList) list.getExpandableListAdapter().getChild(0, 0)).getGoods_sn()) ? 0 : 1;
        // getChildView with a null convertView makes a fresh row from the adapter. The total
        // changes right away when its tick is clicked, even though the row is not in the list.
        list.getExpandableListAdapter().getChildView(0, cleanser, false, null, list).findViewById(R.id.items_good_bianji).performClick();
        assertEquals("合计：¥99.00", total.getText().toString());
        // pump runs its full limit here so the untick request can reach the server before the cart
        // is opened again.
        pump(3000, () -> false);

        // Opened again, the cart shows the line as the user left it.
        cart = cartShowing(2);
        list = (ExpandableListView) cart.findViewById(R.id.cart_list);
        // The tick state must come back from the server, since the reopened cart is a new
        // activity.
        assertEquals(false, ((MCartList) list.getExpandableListAdapter().getChild(0, cleanser)).isChosed());
        assertEquals(true, ((MCartList) list.getExpandableListAdapter().getChild(0, 1 - cleanser)).isChosed());
        assertEquals("合计：¥99.00", ((TextView) cart.findViewById(R.id.cart_total)).getText().toString());
    }

    @Test
    public void promotionPageListsItsGoodsAndOneGoesIntoTheCart() throws Exception {
        MResponse login = ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h));
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(login, MUser.class));

        // 氨基酸洁面乳 takes part in 美妆满减: its page shows the promotion row, which opens the promotion.
        final GoodsDetailsActivity page = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("SPU_ID", "102")).setup().get();
        // The bottom layer turning visible is the sign that the goods details have been applied.
        pump(10000, () -> page.findViewById(R.id.goodsdetails_bottom_layer).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linManZeng).getVisibility());
        assertEquals("美妆护肤满199减30", ((TextView) page.findViewById(R.id.txtManZengDetail)).getText().toString());
        page.findViewById(R.id.linManZeng).performClick();
        // The promotion page is started right away on the click, so no pump is needed before
        // reading the intent.
        Intent promotion = shadowOf(page).getNextStartedActivity();
        assertEquals(NYRXActivity.class.getName(), promotion.getComponent().getClassName());

        // The promotion page lists its two goods; the cart mark on one opens its buy popup.
        final NYRXActivity nyrx = Robolectric.buildActivity(NYRXActivity.class, promotion).setup().get();
        // The row is looked for again on every pump, because the RecyclerView only gets rows after
        // the promotion's goods arrive.
        final AtomicReference<View> goodsRow = new AtomicReference<View>();
        pump(10000, () -> {
            // The first row with view type 3 is expected to hold the two goods views looked up
            // below.
            goodsRow.set(rowOfType(nyrx.getWindow().getDecorView(), 3));
            return goodsRow.get() != null;
        });
        assertNotNull("no goods row on the promotion page", goodsRow.get());
        View first = goodsRow.get().findViewById(R.id.item_mt_nyrx_two_goods_item_one);
        View second = goodsRow.get().findViewById(R.id.item_mt_nyrx_two_goods_item_two);
        assertEquals("玻尿酸保湿面霜", ((TextView) first.findViewById(R.id.txtName)).getText().toString());
        assertEquals("氨基酸洁面乳", ((TextView) second.findViewById(R.id.txtName)).getText().toString());
        second.findViewById(R.id.ivCart).performClick();
        // popup() returns the latest popup window in the whole application, so the type check
        // skips any other popup that might be the latest.
        pump(10000, () -> popup() instanceof GoodsDetailsToastBuy && popup().isShowing());
        // Its one SKU (120g) is chosen already.
        popup().getContentView().findViewById(R.id.toast_buy_add_cart).performClick();
        // CartCount can throw, for example while the answer is missing or cannot be parsed. That
        // counts as not yet, so the wait goes on.
        pump(10000, () -> {
            try {
                return CartCount() == 1;
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals(1, CartCount());

        // In the cart, the goods' row heads its promotion, which opens the promotion page again.
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.cart_list);
        pump(10000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // Only the rows the list has laid out are searched. The last visible promotion head found
        // is kept, and head stays null if there is none.
        View head = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View h = list.getChildAt(i).findViewById(R.id.linManZeng);
            head = h != null && h.getVisibility() == View.VISIBLE ? h : head;
        }
        assertNotNull("the cart shows no promotion head", head);
        head.performClick();
        Intent again = shadowOf(cart).getNextStartedActivity();
        assertEquals(NYRXActivity.class.getName(), again.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing activity_id fails this check instead of
        // throwing.
        assertEquals(51, again.getIntExtra("activity_id", 0));
    }

    @Test
    public void cartHeadsNameTheirPromotionsAndTheOrderHasTheDiscountOff() throws Exception {
        MResponse login = ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h));
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(login, MUser.class));
        // 美妆满减 (满199减30) reached with 99.00 + 169.00; 满额换购 (满128) reached exactly with 128.00.
        ask(h -> NetWorkFun.getInstance().addCart(h, "1011", 1, "SKU1011"));
        // The two creams make 99.00 + 169.00 = 268.00, which clears 199. SKU2011 alone makes
        // 128.00.
        ask(h -> NetWorkFun.getInstance().addCart(h, "1012", 1, "SKU1012"));
        ask(h -> NetWorkFun.getInstance().addCart(h, "2011", 1, "SKU2011"));
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.cart_list);
        pump(10000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // Each visible head is recorded as its button text, a space, and its detail text, which is
        // the form the contains checks below expect.
        java.util.List<String> heads = new java.util.ArrayList<String>();
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // The group view is built before its children, in the same order the list uses when it
            // draws.
            list.getExpandableListAdapter().getGroupView(g, true, null, list); // (as the list draws each group)
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                View h = list.getExpandableListAdapter().getChildView(g, c, false, null, list).findViewById(R.id.linManZeng);
                if (h.getVisibility() == View.VISIBLE) {
                    heads.add(((TextView) h.findViewById(R.id.btnManZeng)).getText() + " "
                            + ((TextView) h.findViewById(R.id.txtManZengDetail)).getText());
                }
            }
        }
        // contains is used rather than equality, so the order of the heads and any other heads do
        // not matter.
        assertTrue(heads.toString(), heads.contains("满减 已满足【满￥199减￥30】"));
        assertTrue(heads.toString(), heads.contains("换购 已满足【满￥128换购1件】"));

        // With the overseas goods unticked, the order of the two creams is 268.00 less 30.00.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            // SKU2011 is unticked wherever its group places it, so only the two creams are checked
            // out.
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                if ("SKU2011".equals(((MCartList) list.getExpandableListAdapter().getChild(g, c)).getGoods_sn())) {
                    list.getExpandableListAdapter().getChildView(g, c, false, null, list).findViewById(R.id.items_good_bianji).performClick();
                }
            }
        }
        cart.findViewById(R.id.cart_checkout).performClick();
        final CartActivity from = cart;
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        pump(10000, () -> {
            next.compareAndSet(null, shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        OrderMakeSure sure = Robolectric.buildActivity(OrderMakeSure.class, next.get()).setup().get();
        // The confirm screen shows the 30.00 off from 满199减30, because 268.00 is at least 199.
        assertEquals("-￥30.00", ((TextView) sure.findViewById(R.id.order_sure_youhui_show)).getText().toString());
        sure.findViewById(R.id.btnConfirm).performClick();
        // The order list is asked for again on every pump until an order appears. An interrupted
        // ask counts as not yet.
        pump(10000, () -> {
            try {
                return ask(h -> NetWorkFun.getInstance().getOrdersList(h, "wait_pay", "1", null)).getData().contains("order_sn");
            } catch (InterruptedException e) {
                return false;
            }
        });
        MOrderListNew orders = NetWorkFun.getInstance().fromJson(
                ask(h -> NetWorkFun.getInstance().getOrdersList(h, "wait_pay", "1", null)), MOrderListNew.class);
        // 268.00 − 30.00 = 238.00 is what the server stored for the order.
        assertEquals("238.00", orders.getOrders().get(0).getOrder_info().getAmount());
    }

    /**
     * Returns the popup window shown most recently anywhere in the application, or null if none
     * has been shown.
     */
    private static android.widget.PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The first RecyclerView row under v whose view type is type, or null. */
    private static View rowOfType(View v, int type) {
        // A RecyclerView's own laid-out rows are checked first, in child order. The first row
        // whose holder has the view type asked for is returned.
        if (v instanceof android.support.v7.widget.RecyclerView) {
            android.support.v7.widget.RecyclerView r = (android.support.v7.widget.RecyclerView) v;
            for (int i = 0; i < r.getChildCount(); i++) {
                if (r.getChildViewHolder(r.getChildAt(i)).getItemViewType() == type) {
                    return r.getChildAt(i);
                }
            }
        }
        // A RecyclerView is a ViewGroup too, so when none of its rows match, its children are
        // searched in depth-first order, as are any other groups.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = rowOfType(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the cart count from the server through getCartNum. It throws if the call is
     * interrupted or if the data has no int field named count.
     */
    private static int CartCount() throws Exception {
        MResponse count = ask(h -> NetWorkFun.getCartNum(h));
        return new org.json.JSONObject(count.getData()).getInt("count");
    }
}
