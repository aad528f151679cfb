/*
 * Walks one guest through opening a new group in Robolectric against a ShopServer: the group page,
 * the goods page's buy popup, the login screen's quick-group row, the address form, the SMS code
 * page, and back to the goods page to confirm the order. No screen is started automatically; each
 * is built from the Intent the previous one started, and nextStarted waits for that Intent by
 * pumping the main looper. The address form is first sent with a number the server already has an
 * account for, which must stop at a dialog and leave the form filled, before MOBILE goes through.
 * Setup points ComConst at the fresh server and logs the User singleton out, so the flow starts as
 * a guest.
 */
package com.calretix.thalassa.ui.goodsdetails;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.ui.person.PerQuickVerCode;
import com.calretix.thalassa.ui.person.PerShouhuoAddress;
import com.calretix.thalassa.ui.order.OrderMakeSure;
import com.calretix.thalassa.ui.pintuan.PintuanDetail;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A guest opens a group from a shop's group page: "open a group" asks for a login, whose
 * "no account, open the group directly" row leads through the address and the SMS code to a
 * new account bound to that shop; the group's order is then confirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickRegistrationTest {

    /**
     * The number the quick flow registers. The test relies on the server having no account for it,
     * unlike the number typed into the form first, and reads its SMS code back through
     * lastSmsCode.
     */
    private static final String MOBILE = "13700000045";

    private ShopServer server;

    @Before
    public void startServer() {
        // The app finds the server only through the static domain set next, so it must be written
        // before any activity is built.
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // Without this a user left signed in would skip the login step that the flow goes through.
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls the activity's shadow for up to 10 s until it reports a started activity, and fails
     * with the screen's simple name if none does.
     */
    private static Intent nextStarted(final Activity from) throws Exception {
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        pump(10000, () -> {
            // getNextStartedActivity hands out each started Intent once, so compareAndSet keeps
            // the first one found and a later empty poll cannot replace it.
            next.compareAndSet(null, shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        assertNotNull("nothing opened from " + from.getClass().getSimpleName(), next.get());
        return next.get();
    }

    /** The goods page's group button, the first SKU (when not chosen yet), "buy". */
    private static void buyTheGroup(GoodsDetailsActivity page, boolean chooseSku) {
        // Opens the buy popup, which the page keeps in its buyView field.
        page.findViewById(R.id.goodsdetails_bottom_layer_buy).performClick();
        GoodsDetailsToastBuy popup = page.buyView;
        assertTrue(popup.isShowing());
        if (chooseSku) {
            // Picks the first SKU row on the popup directly instead of through its view.
            popup.onSkuItemClick(0, "1", "1011");
        }
        popup.getContentView().findViewById(R.id.toast_buy_buy).performClick();
    }

    @Test
    public void aGuestOpensAGroupThroughQuickRegistration() throws Exception {
        // Group 504 of the 2-person cream group buy has ended; its page offers a new group.
        final PintuanDetail group = Robolectric.buildActivity(PintuanDetail.class,
                new Intent().putExtra("pintuanID", "504")).setup().get();
        // The open-group button is filled in only after the group's data has loaded, hence the
        // wait for its label below.
        final TextView open = (TextView) group.findViewById(R.id.btnKaiTuan);
        pump(10000, () -> open.getText().toString().startsWith("我要开团"));
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        // The group page hands off to the goods page rather than opening a group itself.
        Intent goods = nextStarted(group);
        assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());

        // The controller is kept so the page can be paused and resumed after signing in, which the
        // last step needs.
        ActivityController<GoodsDetailsActivity> pageControl = Robolectric.buildActivity(GoodsDetailsActivity.class, goods).setup();
        final GoodsDetailsActivity page = pageControl.get();
        pump(10000, () -> page.findViewById(R.id.goodsdetails_bottom_layer).getVisibility() == View.VISIBLE);
        // Gives the page window focus, as a shown screen has, before the buy popup is used.
        pageControl.windowFocusChanged(true);
        buyTheGroup(page, true);
        // A guest who buys is sent to the login screen.
        Intent toLogin = nextStarted(page);
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.linNo).getVisibility());
        assertEquals("没有示例商城账号，直接开团", ((TextView) login.findViewById(R.id.txtQuickTuan)).getText().toString());
        // The quick-group row is checked for visibility and label above before it is tapped.
        login.findViewById(R.id.linNo).performClick();
        Intent toAddress = nextStarted(login);
        assertEquals(PerShouhuoAddress.class.getName(), toAddress.getComponent().getClassName());

        final PerShouhuoAddress address = Robolectric.buildActivity(PerShouhuoAddress.class, toAddress).setup().get();
        // A condition that never holds makes pump run the full 1.5 s, the time given for the
        // region tree to load.
        pump(1500, () -> false); // the region tree arrives
        ((EditText) address.findViewById(R.id.etShouhuoPerson)).setText("韩梅梅");
        ((EditText) address.findViewById(R.id.etMobile)).setText("13800000000"); // has an account
        ((EditText) address.findViewById(R.id.etDetailAddress)).setText("湖滨路8号");
        // The area field opens a wheel dialog; confirming it keeps its first selection, so the
        // form's area is filled without scrolling.
        address.findViewById(R.id.etArea).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        wheel.findViewById(R.id.btn_confirm).performClick();
        TextView next = (TextView) address.findViewById(R.id.btnRight);
        // Next is shown only with the form filled in.
        assertTrue(next.isShown());
        assertEquals("下一步", next.getText().toString());
        next.performClick();
        // The server's answer to the known number comes back as an alert dialog, not a new screen.
        pump(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog toLoginInstead = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该手机号已注册，请直接登录", shadowOf(toLoginInstead).getMessage().toString());
        // With the known number nothing may be started, so the code page must not have opened.
        assertNull("the code page opened", shadowOf(address).getNextStartedActivity());
        toLoginInstead.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // keeps the form
        ((EditText) address.findViewById(R.id.etMobile)).setText(MOBILE);
        next.performClick();
        // With the fresh number the same button opens the code page.
        Intent toCode = nextStarted(address);
        assertEquals(PerQuickVerCode.class.getName(), toCode.getComponent().getClassName());

        final PerQuickVerCode code = Robolectric.buildActivity(PerQuickVerCode.class, toCode).setup().get();
        // Asking for a code makes the server record one for MOBILE, which the test reads back and
        // types in.
        code.findViewById(R.id.btnVerCode).performClick();
        pump(10000, () -> server.lastSmsCode(MOBILE) != null);
        ((EditText) code.findViewById(R.id.txtVerCode)).setText(server.lastSmsCode(MOBILE));
        code.findViewById(R.id.btnSend).performClick();
        // The code page finishes once the account is made and the user is signed in.
        pump(10000, code::isFinishing);
        assertTrue("the code page stays open", code.isFinishing());
        assertEquals(MOBILE, User.getInstance().getUser_mobile());
        // The new account comes back marked as VIP.
        assertEquals("true", User.getInstance().getIs_vip());
        // Reads the signed-in user's addresses through the app's own network layer; a checked
        // exception from the request is rethrown as an AssertionError so it fails the test.
        JSONObject addresses = new JSONObject(ask(h -> {
            try {
                NetWorkFun.getInstance().GetAddressList(h);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }).getData());
        // The address typed on the form was saved to the new account.
        assertEquals("湖滨路8号", addresses.getJSONArray("addresses").getJSONObject(0).getString("address"));

        // Back on the goods page, signed in: the group's order is confirmed.
        pageControl.pause().resume();
        buyTheGroup(page, false); // the SKU stays chosen
        // Signed in, buying no longer goes to login but straight to order confirmation.
        Intent confirm = nextStarted(page);
        assertEquals(OrderMakeSure.class.getName(), confirm.getComponent().getClassName());
    }
}
