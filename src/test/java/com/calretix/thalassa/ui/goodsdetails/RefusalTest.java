/*
 * Checks that refusals from a ShopServer are shown on the screens that receive them. A guest's
 * add-to-cart on goods 101 must end in a toast and leave the cart dot hidden; a login with a wrong
 * password must end in an alert dialog while the login screen stays open and no user is signed in.
 * Setup points ComConst at a fresh server and logs out before each test, so the add-to-cart
 * request is sent with no user.
 */
package com.calretix.thalassa.ui.goodsdetails;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.person.Login;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The stand-in's refusals reach each screen where its own code reads them: the goods page reads
 * an add-to-cart refusal in onErrorHappened, the login screen reads a refused login in
 * onDataChanged.
 */
@RunWith(RobolectricTestRunner.class)
public class RefusalTest {

    private ShopServer server;

    @Before
    public void startServer() {
        // The app reaches the server only through this static domain, so it is set before any
        // activity is built.
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void refusedAddToCartShowsTheRefusalAndNoCartDot() throws Exception {
        Intent open = new Intent().putExtra("SPU_ID", "101");
        // The controller is kept so the page can be given window focus once its bottom bar shows.
        ActivityController<GoodsDetailsActivity> control = Robolectric.buildActivity(GoodsDetailsActivity.class, open).setup();
        final GoodsDetailsActivity page = control.get();
        pump(10000, () -> page.findViewById(R.id.goodsdetails_bottom_layer).getVisibility() == View.VISIBLE);
        control.windowFocusChanged(true);

        // The cart button opens the same buy popup as buying; an SKU is picked on it before
        // adding.
        page.findViewById(R.id.goodsdetails_bottom_layer_gouwuche).performClick();
        GoodsDetailsToastBuy popup = page.buyView;
        popup.onSkuItemClick(0, "1", "1011");
        popup.getContentView().findViewById(R.id.toast_buy_add_cart).performClick();
        // Waits for any toast at all; the next line checks that it is the refusal.
        pump(10000, () -> ShadowToast.shownToastCount() > 0);

        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The cart dot stays hidden because nothing was added.
        assertEquals(View.GONE, page.findViewById(R.id.goodsdetails_cart_point).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheLoginRefusal() throws Exception {
        final Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Switches to the mobile-number login, the same way the home tab's logIn helper signs in.
        login.findViewById(R.id.btnMobile1).performClick();
        ((EditText) login.findViewById(R.id.txtUserName)).setText("13800000000");
        ((EditText) login.findViewById(R.id.txtPassWord)).setText("wrong-password");
        login.findViewById(R.id.btnLogin).performClick();
        // The refusal is read from the login response and shown as an alert dialog, so the wait is
        // for a dialog.
        pump(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no refusal shown", dialog);
        assertEquals("登录失败!密码错误", shadowOf(dialog).getMessage().toString());
        // A refused login leaves the screen open and signs no one in.
        assertFalse(login.isFinishing());
        assertFalse(User.getInstance().isLogin());
    }
}
