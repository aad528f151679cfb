/*
 * Drives the main screen's person tab under Robolectric against a shop server started fresh for
 * each test. It checks that an unpaid order shows on the unpaid badge, that the after-sale row
 * opens a web page listing the user's after-sale request, and that a newly registered user can
 * bind to a shop by invite code and then loses the VIP row. Each test first sets up server-side
 * state through NetWorkFun calls run with ask, then builds MainActivity, opens the person tab and
 * waits with pump for the views to catch up. The User singleton is logged out before every test,
 * so each test logs in or registers its own account.
 */
package com.calretix.thalassa.ui.person;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.ui.custservice.JumpToActivity;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The person centre of the main screen: the order badges, and the VIP row for a new user. */
@RunWith(RobolectricTestRunner.class)
public class PersonCentreTest {

    /**
     * Created anew for each test and stopped after it, so orders, after-sales and registrations
     * made by one test do not carry into the next.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        // Set to this server's base URL before any activity is built; the after-sale test expects
        // the page URL the app loads to start with the same base.
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // User is a process-wide singleton, so an account left logged in by an earlier test would
        // otherwise change what the person tab shows.
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void logIn(String mobile, String password) throws Exception {
        // Runs the login request through ask, turns its response into an MUser with fromJson and
        // stores it in the User singleton before any screen is built.
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(ask(h -> NetWorkFun.getInstance().login(mobile, password, h)), MUser.class));
    }

    private static MainActivity personTab(ActivityController<MainActivity> controller) throws Exception {
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_person).performClick();
        // The condition never holds, so only the 1500 ms limit ends this wait; it gives the tab's
        // requests time to settle when there is no single view to wait on.
        pump(1500, () -> false);
        return main;
    }

    @Test
    public void aNewOrderIsCountedOnTheUnpaidBadge() throws Exception {
        logIn("13800000000", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = personTab(controller);
        // The badge is hidden before the order exists, which makes the later VISIBLE check show
        // that the new order caused it.
        assertEquals(View.GONE, main.findViewById(R.id.txtMsgTipPay).getVisibility());

        // Cart, confirm and create must run in this order: the confirm response carries the
        // order_options object that OrderCreateV2 takes back as a JSON string.
        ask(h -> NetWorkFun.getInstance().addCart(h, "1011", 1, "SKU1011"));
        String confirm = ask(h -> NetWorkFun.getInstance().confirmOrder(h,
                "[{\"goods_sn\":\"SKU1011\",\"goods_id\":\"1011\",\"number\":1}]", "", "", "", "", 0)).getData();
        String options = new JSONObject(confirm).getJSONObject("order_options").toString();
        ask(h -> NetWorkFun.getInstance().OrderCreateV2(h, "1", options, "[]", "", "", "", "", "0"));

        // Pausing and resuming the already built activity runs its resume path again; the badge is
        // read only after that, so the test checks the count the tab holds after resuming.
        controller.pause().resume();
        final TextView badge = (TextView) main.findViewById(R.id.txtMsgTipPay);
        // Waits up to 10 s for the badge to appear; with exactly one unpaid order it must then
        // read 1.
        pump(10000, () -> badge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void afterSaleRowShowsTheUsersAfterSales() throws Exception {
        logIn("13800000000", "123456");
        ask(h -> NetWorkFun.getInstance().addCart(h, "1011", 1, "SKU1011"));
        String confirm = ask(h -> NetWorkFun.getInstance().confirmOrder(h,
                "[{\"goods_sn\":\"SKU1011\",\"goods_id\":\"1011\",\"number\":1}]", "", "", "", "", 0)).getData();
        String options = new JSONObject(confirm).getJSONObject("order_options").toString();
        String sn = new JSONObject(ask(h -> NetWorkFun.getInstance().OrderCreateV2(h, "1", options, "[]", "", "", "", "", "0"))
                .getData()).getString("merge_sn");
        // shopAdvances must return true here, moving the order to paid on the server, since the
        // after-sale request below is made on the paid order.
        assertTrue(server.shopAdvances(sn, "paid"));
        // The reason text given here is searched for in the page HTML at the end, together with
        // the order number.
        ask(h -> NetWorkFun.getInstance().afterSalesOrder(h, sn, "13800000000", "不想要了", "",
                new java.util.ArrayList<String>(), new java.util.ArrayList<>()));

        // The activity is built only after the after-sale exists, so its first load of the person
        // tab already sees it.
        MainActivity main = personTab(Robolectric.buildActivity(MainActivity.class).setup());
        assertTrue(main.findViewById(R.id.linShouhou).isShown());
        main.findViewById(R.id.linShouhou).performClick();
        // Robolectric records the click's startActivity instead of launching it; the recorded
        // intent is used to build JumpToActivity by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        JumpToActivity page = Robolectric.buildActivity(JumpToActivity.class, next).setup().get();
        // Takes the first child of the page's content view as its WebView and reads the last URL
        // it was asked to load.
        String loaded = shadowOf((WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(server.baseUrl() + "/api/after-sale-for-app?"));
        // Fetches that URL from the server directly, because the shadow WebView only records the
        // URL and renders nothing.
        HttpURLConnection c = (HttpURLConnection) new URL(loaded).openConnection();
        assertEquals(200, c.getResponseCode());
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one string.
        String html = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains(sn) && html.contains("不想要了"));
    }

    @Test
    public void aNewUserBecomesVipThroughAnInviteCode() throws Exception {
        // A register SMS is requested first so the server holds a code for this mobile;
        // lastSmsCode reads that code back for regist.
        ask(h -> NetWorkFun.getInstance().SmsSend("13700000007", "", "", "register", h));
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(ask(h -> {
            try {
                NetWorkFun.getInstance().regist("13700000007", "abc123", server.lastSmsCode("13700000007"), h);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }), MUser.class));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = personTab(controller);
        View vipRow = main.findViewById(R.id.linVip);
        // A fresh account that is not yet VIP sees the VIP row; the last assertion checks it is
        // gone after binding.
        assertEquals(View.VISIBLE, vipRow.getVisibility());

        vipRow.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PerInviteVip.class.getName(), next.getComponent().getClassName());
        final PerInviteVip invite = Robolectric.buildActivity(PerInviteVip.class, next).setup().get();
        final EditText code = (EditText) invite.findViewById(R.id.txtInviteCode);
        pump(10000, () -> code.getText().length() > 0); // the shop the user came from
        String shopCode = code.getText().toString();

        // A code no shop has: the app's refusal, no shop is offered for binding.
        code.setText("shop-9999");
        assertTrue(invite.findViewById(R.id.btnSend).isShown());
        invite.findViewById(R.id.btnSend).performClick();
        // Waits for any alert dialog to appear; its message is then compared exactly with the
        // refusal text.
        pump(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此邀请码不存在", shadowOf(offer).getMessage().toString());
        offer.dismiss();
        // Comparing with "true".equals passes for null as well as any other value, so this fails
        // only if the user is marked VIP.
        assertFalse("true".equals(User.getInstance().getIs_vip()));

        code.setText(shopCode);
        invite.findViewById(R.id.btnSend).performClick();
        // The refusal dialog may still be the latest one, so the wait looks for the binding
        // question's text rather than just any dialog.
        pump(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("是否确认绑定"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, waits for a dialog whose message mentions VIP before pressing its
        // positive button, which should close the invite page.
        pump(10000, () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("VIP"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(2000, invite::isFinishing);
        assertTrue(invite.isFinishing());

        controller.pause().resume();
        // After resuming the main screen, the fixed 1500 ms wait lets the person tab reload for
        // the bound account, after which the VIP row must be hidden.
        pump(1500, () -> false);
        assertEquals(View.GONE, main.findViewById(R.id.linVip).getVisibility());
    }
}
