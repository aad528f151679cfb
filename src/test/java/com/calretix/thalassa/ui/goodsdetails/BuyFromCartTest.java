package com.calretix.thalassa.ui.goodsdetails;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.cart.MCartList;
import com.calretix.thalassa.model.order.orderv2.MOrderListNew;
import com.calretix.thalassa.model.orderconfirm.COrderConfirmResult;
import com.calretix.thalassa.ui.cart.CartActivity;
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

/**
 * A logged-in user opens a goods page, adds one SKU to the cart, sees it in the cart, checks the
 * cart out and places the order; the stand-in then holds the order and an empty cart.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyFromCartTest {

    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
        // Fresco's image views need Fresco started; its SoLoader wants the native library folder,
        // which the host leaves unset.
        AppData.getInstance().getApplicationInfo().nativeLibraryDir =
                AppData.getInstance().getCacheDir().getAbsolutePath();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(AppData.getInstance());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends one call through the app's own network helper and waits for its answer. */

    @Test
    public void goodsAddedToTheCartBecomeAnOrder() throws Exception {
        MResponse login = ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h));
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(login, MUser.class));

        // The goods page of SPU101 (two SKUs: 50ml at 99.00, 100ml at 169.00).
        Intent open = new Intent().putExtra("SPU_ID", "101");
        ActivityController<GoodsDetailsActivity> pageControl = Robolectric.buildActivity(GoodsDetailsActivity.class, open).setup();
        final GoodsDetailsActivity page = pageControl.get();
        // (the page shows the goods once its details have come)
        pump(10000, () -> ((TextView) page.findViewById(R.id.goodsdetails_info_title)).getText().length() > 0);
        pageControl.windowFocusChanged(true); // as on a phone, once the page is drawn
        assertEquals(View.VISIBLE, page.findViewById(R.id.goodsdetails_bottom_layer).getVisibility());

        // "Add to cart": the buy popup; choose 50ml, two of them, and add.
        page.findViewById(R.id.goodsdetails_bottom_layer_gouwuche).performClick();
        final GoodsDetailsToastBuy popup = page.buyView;
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        popup.onSkuItemClick(0, "1", "1011");
        View content = popup.getContentView();
        content.findViewById(R.id.toast_buy_jia).performClick();
        assertEquals("2", ((TextView) content.findViewById(R.id.toast_buy_num)).getText().toString());
        content.findViewById(R.id.toast_buy_add_cart).performClick();
        pump(10000, () -> !popup.isShowing());
        assertEquals(2, CartCount());

        // The cart shows the goods, chosen; checking out opens the order confirmation.
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.cart_list);
        pump(10000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        MCartList item = (MCartList) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals("SKU1011", item.getGoods_sn());
        assertEquals(2, item.getGoods_number());
        assertEquals("合计：¥198.00", ((TextView) cart.findViewById(R.id.cart_total)).getText().toString());

        cart.findViewById(R.id.cart_checkout).performClick();
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        pump(10000, () -> {
            next.compareAndSet(null, shadowOf(cart).getNextStartedActivity());
            return next.get() != null;
        });
        assertNotNull("checkout started nothing", next.get());
        assertEquals(OrderMakeSure.class.getName(), next.get().getComponent().getClassName());
        COrderConfirmResult detail = (COrderConfirmResult) next.get().getSerializableExtra("detail");
        assertEquals("198.00", detail.getTotal_amount());

        // Placing the order (Alipay; its stand-in answers "cancelled", so it stays unpaid).
        final OrderMakeSure sure = Robolectric.buildActivity(OrderMakeSure.class, next.get()).setup().get();
        sure.findViewById(R.id.btnConfirm).performClick();
        pump(3000, () -> false);
        assertEquals(0, CartCount());
        MResponse orders = ask(h -> NetWorkFun.getInstance().getOrdersList(h, "wait_pay", "1", null));
        MOrderListNew list2 = NetWorkFun.getInstance().fromJson(orders, MOrderListNew.class);
        assertEquals(1, list2.getOrders().size());
        assertEquals("198.00", list2.getOrders().get(0).getOrder_info().getAmount());
        assertEquals("SKU1011", list2.getOrders().get(0).getItems().get(0).getGoods().get(0).getGoods_sn());
    }

    private static int CartCount() throws Exception {
        MResponse count = ask(h -> NetWorkFun.getCartNum(h));
        return new org.json.JSONObject(count.getData()).getInt("count");
    }
}
