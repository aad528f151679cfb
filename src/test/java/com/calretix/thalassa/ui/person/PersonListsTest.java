/*
 * Opens the person centre's list screens one by one under Robolectric, each against a shop server
 * started per test with a logged-in account, and checks what their adapters hold. The screens are
 * coupons before and after redeeming a code, the points total and history before and after an
 * order's rebate is paid, removing one collected item, system and campaign notices kept in the
 * Rong IM store, and the bargain list. Tests wait with pump on the adapter rather than on the
 * screen, and read row texts by calling the adapter's getView directly. The helpers rows, inner,
 * names and titles read counts and texts from a ListView, unwrapping any header adapter.
 */
package com.calretix.thalassa.ui.person;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static com.calretix.thalassa.ui.order.OrderListAndCancelTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.ui.collection.CollectionActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The person centre's lists against the stand-in: coupons (redeem a code), points, collections (remove one). */
@RunWith(RobolectricTestRunner.class)
public class PersonListsTest {

    /**
     * A new server per test; the counts asserted below, such as one coupon and 120 points, assume
     * an account no earlier test has changed.
     */
    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
        // Every test here needs a logged-in user, so login happens in setup, after the User
        // singleton has been cleared.
        logIn("13800000000", "123456");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void logIn(String mobile, String password) throws Exception {
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(ask(h -> NetWorkFun.getInstance().login(mobile, password, h)), MUser.class));
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Returns -1 while the list has no adapter, so rows(list) >= 0 means the screen has
        // received its first response even if it lists nothing.
        return a == null ? -1 : a.getCount();
    }

    @Test
    public void redeemedCouponIsListed() throws Exception {
        final PerCouponList screen = Robolectric.buildActivity(PerCouponList.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        pump(10000, () -> rows(list) >= 0);
        assertEquals(1, rows(list));

        // btnRight opens the redeem dialog; the code typed into txtInput is sent when
        // vercode_code_sure is pressed.
        screen.findViewById(R.id.btnRight).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.txtInput)).setText("HAITAO30");
        dialog.findViewById(R.id.vercode_code_sure).performClick();
        // Redeeming HAITAO30 adds one coupon to the one already there, so the list goes from 1 row
        // to 2.
        pump(10000, () -> rows(list) == 2);
        assertEquals(2, rows(list));
        boolean seen = false;
        // The new coupon's position in the list is not fixed, so both rows are checked for an
        // amount of 30.
        for (int i = 0; i < 2; i++) {
            TextView amount = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtMoney);
            seen |= "30".equals(amount.getText().toString());
        }
        assertTrue("the redeemed 30 coupon is not shown", seen);
    }

    @Test
    public void pointsHistoryAndTotalAreShown() throws Exception {
        final PerMyPoint screen = Robolectric.buildActivity(PerMyPoint.class).setup().get();
        final TextView total = (TextView) screen.findViewById(R.id.txtMsgPoint);
        final ListView list = screen.list;
        // list and adapter are fields of PerMyPoint read directly; adapter stays null until the
        // points data arrives, which is why the wait is on it.
        pump(10000, () -> screen.adapter != null);
        // The starting account holds 120 points across two history entries, the first titled as a
        // shopping rebate.
        assertEquals("120", total.getText().toString());
        assertNotNull(screen.adapter);
        assertEquals(2, screen.adapter.getCount());
        TextView title = (TextView) screen.adapter.getView(0, null, list).findViewById(R.id.txtListTitle);
        assertEquals("购物返积分", title.getText().toString());
    }

    @Test
    public void aPaidRebateRaisesThePoints() throws Exception {
        // Builds an order the same way as the person centre tests: cart, confirm, then create with
        // the confirm's order_options.
        ask(h -> NetWorkFun.getInstance().addCart(h, "1011", 1, "SKU1011"));
        String confirm = ask(h -> NetWorkFun.getInstance().confirmOrder(h,
                "[{\"goods_sn\":\"SKU1011\",\"goods_id\":\"1011\",\"number\":1}]", "", "", "", "", 0)).getData();
        String options = new org.json.JSONObject(confirm).getJSONObject("order_options").toString();
        String sn = new org.json.JSONObject(ask(h -> NetWorkFun.getInstance().OrderCreateV2(h, "1", options, "[]", "", "", "", "", "0"))
                .getData()).getString("merge_sn");
        // The order is moved to paid, then through the order tests' received helper, then to
        // rebate_paid; each shopAdvances call must return true.
        assertTrue(server.shopAdvances(sn, "paid"));
        received(server, sn);
        assertTrue(server.shopAdvances(sn, "rebate_paid"));

        final PerMyPoint screen = Robolectric.buildActivity(PerMyPoint.class).setup().get();
        pump(10000, () -> screen.adapter != null);
        // The rebate adds 99 points: 120 + 99 = 219 in the total, and the history grows from 2 to
        // 3 entries with the +99 entry in row 0.
        assertEquals("219", ((TextView) screen.findViewById(R.id.txtMsgPoint)).getText().toString());
        assertEquals(3, screen.adapter.getCount());
        assertEquals("+99", ((TextView) screen.adapter.getView(0, null, screen.list).findViewById(R.id.txtStauts)).getText().toString());
    }

    @Test
    public void theCollectedGoodsPressedIsTheOneRemoved() throws Exception {
        // Collecting SPU102 first gives the account two collected goods, so the screen has one row
        // to remove and one to keep.
        ask(h -> NetWorkFun.getInstance().addGoodsCollections(h, "SPU102", "102"));
        final CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        pump(10000, () -> rows(list) > 0);
        // rows counts through the header adapter, so the exact count of 2 is taken from the
        // wrapped adapter instead.
        assertEquals(2, inner(list).getCount());
        assertEquals(android.view.View.INVISIBLE, screen.findViewById(R.id.view_nodata_layer).getVisibility());
        // row is the named item's adapter index, 0 or 1; with two rows, 1 - row is the other one,
        // e.g. row 1 keeps index 0.
        int row = names(list).indexOf("氨基酸洁面乳");
        String kept = names(list).get(1 - row);
        android.widget.AdapterView.OnItemLongClickListener lc = list.getOnItemLongClickListener();
        assertNotNull(lc);
        // The long-click listener takes ListView positions, which count header views first, so the
        // adapter index is shifted by getHeaderViewsCount(); the view argument is null because the
        // listener is called directly.
        lc.onItemLongClick(list, null, list.getHeaderViewsCount() + row, 0);
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Presses position 1 of the long-press menu, then accepts the confirmation dialog that
        // follows with its positive button.
        menu.getListView().performItemClick(null, 1, 1);
        android.app.AlertDialog sure = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        pump(10000, () -> inner(list).getCount() == 1);
        // Only the other item must remain, which shows that the pressed row was removed rather
        // than whichever row sits first.
        assertEquals(java.util.Arrays.asList(kept), names(list));
    }

    private static java.util.List<String> names(ListView list) {
        // Builds each data row's view from the wrapped adapter and collects its goods name, so
        // header rows are left out.
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < inner(list).getCount(); i++) {
            out.add(((TextView) inner(list).getView(i, null, list).findViewById(R.id.items_goods_name)).getText().toString());
        }
        return out;
    }

    private static ListAdapter inner(ListView list) {
        ListAdapter a = list.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
        // unwrapping gives counts and positions of the data rows only.
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The notice titles a list shows (the IM store is shared, so other tests may have added more). */
    private static java.util.List<String> titles(ListView list) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < inner(list).getCount(); i++) {
            out.add(((TextView) inner(list).getView(i, null, list).findViewById(R.id.txtNoticeTitle)).getText().toString());
        }
        return out;
    }

    @Test
    public void noticesFromServerAreShown() throws Exception {
        // Asks the app's Rong event handler to refresh messages, then polls the SDK's local store
        // until the SYSTEM conversation with target system holds at least one message.
        com.calretix.thalassa.talk.RongCloudEvent.getInstance().refreshMessage();
        final java.util.List<io.rong.imlib.model.Message> stored = new java.util.ArrayList<io.rong.imlib.model.Message>();
        pump(10000, () -> {
            // stored is cleared on every poll so results of one callback are not added to an
            // earlier one's; an error leaves it empty and polling goes on until the 10 s limit.
            stored.clear();
            io.rong.imlib.RongIMClient.getInstance().getLatestMessages(io.rong.imlib.model.Conversation.ConversationType.SYSTEM,
                    "system", 20, new io.rong.imlib.RongIMClient.ResultCallback<java.util.List<io.rong.imlib.model.Message>>() {
                        @Override
                        public void onSuccess(java.util.List<io.rong.imlib.model.Message> l) {
                            stored.addAll(l);
                        }

                        @Override
                        public void onError(io.rong.imlib.RongIMClient.ErrorCode e) {
                        }
                    });
            return !stored.isEmpty();
        });
        // The TargetId extra chooses the conversation a screen shows: system here, activity for
        // the campaign screen below.
        android.content.Intent open = new android.content.Intent().putExtra("TargetId", "system");
        final com.calretix.thalassa.ui.sysmessage.MsgSystem screen =
                Robolectric.buildActivity(com.calretix.thalassa.ui.sysmessage.MsgSystem.class, open).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.list);
        pump(5000, () -> list.getAdapter() != null && inner(list).getCount() > 0);
        assertTrue(titles(list).contains("欢迎来到示例商城"));
        // The campaign notice must stay out of the system list; the second screen checks that it
        // shows up among campaign notices instead.
        assertTrue("a campaign notice is shown among system ones", !titles(list).contains("周末特卖"));

        android.content.Intent campaigns = new android.content.Intent().putExtra("TargetId", "activity");
        final com.calretix.thalassa.ui.sysmessage.MsgActivity second =
                Robolectric.buildActivity(com.calretix.thalassa.ui.sysmessage.MsgActivity.class, campaigns).setup().get();
        final ListView campaignList = (ListView) second.findViewById(R.id.list);
        pump(5000, () -> campaignList.getAdapter() != null && inner(campaignList).getCount() > 0);
        assertTrue(titles(campaignList).contains("周末特卖"));
    }

    @Test
    public void bargainIsListed() throws Exception {
        final com.calretix.thalassa.ui.kanjia.perKanJiaList screen =
                Robolectric.buildActivity(com.calretix.thalassa.ui.kanjia.perKanJiaList.class).setup().get();
        final ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Waits for a non-empty list; the account has exactly one bargain, whose row shows the
        // named face cream.
        pump(10000, () -> list.getAdapter() != null && inner(list).getCount() > 0);
        assertEquals(1, inner(list).getCount());
        TextView name = (TextView) inner(list).getView(0, null, list).findViewById(R.id.itemName);
        assertEquals("玻尿酸保湿面霜", name.getText().toString());
    }
}
