/*
 * Drives the order flow end to end against a ShopServer that each test starts, pointing the app's
 * service domain at it and logging out any user first. orderFromCart chains login, addCart,
 * confirmOrder and OrderCreateV2 through MainLooper.ask, passing confirmOrder's order_options on
 * to the create call. The tests then build activities with Robolectric, use pump to run the main
 * looper until views reflect the server's answers, and answer confirmation dialogs through
 * ShadowAlertDialog. State is shared through the User singleton and the static ComConst domain,
 * which is why setup resets both before every test.
 */
package com.calretix.thalassa.ui.order;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.ui.order.v2.OrdersListNewActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An order made from the cart shows in the order list (to pay); tapping it opens its detail page, and
 * cancelling it there turns it into a cancelled order.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListAndCancelTest {

    /**
     * Created in startServer and stopped in stopServer, so each test talks to its own server.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        // The domain is a static field, so it must be rewritten for each new server before any
        // request is made.
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // Clears a login left in the User singleton by an earlier test, so each test starts logged
        // out.
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }


    /** Logs in, puts two of SKU1011 in the cart and places the order from it; returns its sn. */
    static String orderFromCart() throws Exception {
        // ask runs the call with a handler h and returns the MResponse it delivers; the user
        // parsed from it is stored in the User singleton, whose id later calls such as OrderCancel
        // read.
        MResponse login = ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h));
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(login, MUser.class));
        ask(h -> NetWorkFun.getInstance().addCart(h, "1011", 2, "SKU1011"));
        // The cart line is sent as JSON: goods 1011, SKU1011, two pieces. The response data must
        // hold order_options, which OrderCreateV2 receives unchanged as a string.
        MResponse confirm = ask(h -> NetWorkFun.getInstance().confirmOrder(h,
                "[{\"goods_sn\":\"SKU1011\",\"goods_id\":\"1011\",\"number\":2}]", "", "", "", "", 0));
        final String options = new JSONObject(confirm.getData()).getJSONObject("order_options").toString();
        MResponse made = ask(h -> NetWorkFun.getInstance().OrderCreateV2(h, "1", options, "[]", "", "", "", "", "0"));
        // A user opens the order after the second in which it was made: its count-down starts then.
        long second = System.currentTimeMillis() / 1000;
        // Sleeps in 20 ms steps until the clock enters the next whole second; for example, an
        // order made at 1000.4 s gives second 1000, and the loop ends just after 1001.0 s.
        while (System.currentTimeMillis() / 1000 <= second) {
            Thread.sleep(20);
        }
        // merge_sn is the sn that the list tap and the detail page are checked against.
        return new JSONObject(made.getData()).getString("merge_sn");
    }

    /** The shop sends the paid order sn, and its user confirms receiving it. */
    public static void received(ShopServer server, String sn) throws Exception {
        // Delivery must be reported as done before ConfirmShouhuo runs; any exception it throws
        // becomes an AssertionError, so the lambda given to ask needs no checked throws.
        assertTrue(server.shopAdvances(sn, "delivered"));
        ask(h -> {
            try {
                NetWorkFun.getInstance().ConfirmShouhuo(sn, h);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void orderFromTheCartIsListedAndCanBeCancelled() throws Exception {
        String sn = orderFromCart();

        // The wait_pay ordertype opens the list on unpaid orders, where the fresh order should
        // appear.
        Intent open = new Intent().putExtra("ordertype", "wait_pay");
        final OrdersListNewActivity listPage = Robolectric.buildActivity(OrdersListNewActivity.class, open).setup().get();
        final ExpandableListView list = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                listPage.findViewById(R.id.expand_list)).getRefreshableView();
        // Runs the looper until the adapter exists and has at least one group, or the limit
        // passes; the next assert then requires exactly one order.
        pump(10000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        // Tapping the order opens its detail page.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // performItemClick takes a flat position that counts group headers, so child 0 of group 0
        // is converted first. The tap must start OrderDetail with the order's sn in the ordersn
        // extra.
        list.performItemClick(null, child, 0);
        Intent next = shadowOf(listPage).getNextStartedActivity();
        assertNotNull("no detail opened", next);
        assertEquals(OrderDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(sn, next.getStringExtra("ordersn"));

        // Builds a real OrderDetail from the captured intent, so it receives the same ordersn.
        final OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, next).setup().get();
        final TextView state = (TextView) detail.findViewById(R.id.txtOrderType);
        final View cancel = detail.findViewById(R.id.btnOrderCancel);
        // Waits for the loaded detail to show the cancel button.
        pump(10000, () -> cancel.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cancel.getVisibility());

        cancel.performClick();
        // Cancel asks for confirmation first, and only the positive button sends it. The state
        // text is then compared with the order_cancel string resource, and the cancel button must
        // be gone.
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final String cancelled = detail.getString(R.string.order_cancel);
        pump(10000, () -> cancelled.equals(state.getText().toString()));
        assertEquals(cancelled, state.getText().toString());
        assertEquals(View.GONE, cancel.getVisibility());
    }

    @Test
    public void deletedOrderWaitsInTheRecycleBinUntilEmptied() throws Exception {
        // The order is cancelled through OrderCancel directly rather than through the UI, using
        // the id of the user orderFromCart logged in.
        String sn = orderFromCart();
        ask(h -> {
            try {
                NetWorkFun.getInstance().OrderCancel(sn, User.getInstance().getId(), h);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A cancelled order's detail offers to delete it.
        final OrderDetail detail = Robolectric.buildActivity(OrderDetail.class, new Intent().putExtra("ordersn", sn)).setup().get();
        final View delete = detail.findViewById(R.id.btnDelete);
        pump(10000, () -> delete.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete is confirmed, the detail finishing is the sign that the delete went
        // through.
        pump(10000, detail::isFinishing);
        assertTrue(detail.isFinishing());

        // The recycle bin lists it, and only it; 清空 empties it.
        final OrdersListNewActivity bin = Robolectric.buildActivity(OrdersListNewActivity.class,
                new Intent().putExtra("huishou", true)).setup().get();
        final ExpandableListView list = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
                bin.findViewById(R.id.expand_list)).getRefreshableView();
        pump(10000, () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        // The bin's first group is cast to MOrderListDetail so that its sn can be compared with
        // the deleted order.
        assertEquals(sn, ((com.calretix.thalassa.model.order.orderv2.MOrderListDetail) list.getExpandableListAdapter()
                .getGroup(0)).getOrder_info().getSn());
        // btnRight asks for confirmation before emptying the bin; the positive button confirms it.
        bin.findViewById(R.id.btnRight).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that never holds runs the looper for the whole 3000, giving the empty-bin
        // request time to finish, since no view change is waited for.
        pump(3000, () -> false);
        // Asks the server directly for page 1 of deleted orders; an empty orders array shows that
        // the bin was emptied.
        MResponse left = ask(h -> NetWorkFun.getInstance().getOrdersList(h, "deleted", "1", null));
        assertEquals(0, new JSONObject(left.getData()).getJSONArray("orders").length());
    }
}
