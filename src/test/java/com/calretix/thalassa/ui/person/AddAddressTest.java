/*
 * Tests the address screens against a ShopServer started for each test, with the service domain
 * pointed at it and the User logged out. The first test logs in, counts PerAddressList rows,
 * follows the add button to PerShouhuoAddress, fills the form, confirms the region wheel unchanged
 * and saves, then reopens the list to find a second row holding the new name. The second test
 * stops the server after login and checks that failure dialogs appear and can be dismissed, that
 * the form still opens, and that tapping the area does not open the wheel.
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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * A logged-in user adds an address: address list, "add", the region wheel, the form, the
 * confirmation; the list then shows it, as the stand-in stored it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAddressTest {

    /**
     * Created in startServer and stopped in stopServer; the failure test also stops it early,
     * before stopServer stops it again.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void logIn(String mobile, String password) throws Exception {
        // The login response, parsed into MUser, is stored in the User singleton, so the screens
        // built afterwards run as that user.
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(ask(h -> NetWorkFun.getInstance().login(mobile, password, h)), MUser.class));
    }

    /**
     * Returns -1 while the list has no adapter, so a wait for a result of 0 or more means the list
     * has loaded, which an empty list with 0 rows also satisfies.
     */
    private static int rows(PerAddressList screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void addedAddressIsSavedAndListed() throws Exception {
        logIn("13800000000", "123456");

        final PerAddressList addresses = Robolectric.buildActivity(PerAddressList.class).setup().get();
        pump(10000, () -> rows(addresses) >= 0);
        // The logged-in user starts with one address, so the added one must make two.
        assertEquals(1, rows(addresses));

        addresses.findViewById(R.id.btnAddAddress).performClick();
        Intent add = shadowOf(addresses).getNextStartedActivity();
        assertNotNull(add);
        assertEquals(PerShouhuoAddress.class.getName(), add.getComponent().getClassName());

        final PerShouhuoAddress form = Robolectric.buildActivity(PerShouhuoAddress.class, add).setup().get();
        // A condition that never holds runs the looper for the full 1500 instead of stopping
        // early.
        pump(1500, () -> false); // the region tree arrives
        ((EditText) form.findViewById(R.id.etShouhuoPerson)).setText("李雷");
        ((EditText) form.findViewById(R.id.etMobile)).setText("13900000001");
        ((EditText) form.findViewById(R.id.etDetailAddress)).setText("科技园路1号");

        form.findViewById(R.id.etArea).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel instanceof CityWheel);
        // Confirming without turning the wheel must write the expected region text into etArea,
        // with the parts joined and no separators.
        wheel.findViewById(R.id.btn_confirm).performClick();
        assertEquals("北京市北京市东城区", ((TextView) form.findViewById(R.id.etArea)).getText().toString());

        // The positive button of the confirmation submits the form; the form finishing is taken as
        // the sign that the save succeeded.
        form.findViewById(R.id.btnRight).performClick();
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(10000, form::isFinishing);
        assertTrue("the form stays open after saving", form.isFinishing());

        final PerAddressList again = Robolectric.buildActivity(PerAddressList.class).setup().get();
        pump(10000, () -> rows(again) >= 0);
        assertEquals(2, rows(again));
        ListView list = (ListView) again.findViewById(R.id.list);
        // The test expects the new address at position 1, after the one already stored.
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("李雷", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void addressScreensStandWhenTheShopCannotAnswer() throws Exception {
        logIn("13800000000", "123456");
        // Stopping the server right after login makes the later requests fail, which is the case
        // this test covers.
        server.stop();

        final PerAddressList addresses = Robolectric.buildActivity(PerAddressList.class).setup().get();
        // The list's failed load must show as an AlertDialog, which is dismissed with its positive
        // button before the add button is tried.
        pump(10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the failed list says so", failed);
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        addresses.findViewById(R.id.btnAddAddress).performClick();
        Intent add = shadowOf(addresses).getNextStartedActivity();
        assertNotNull("the address form was not opened", add);
        assertEquals(PerShouhuoAddress.class.getName(), add.getComponent().getClassName());

        // the form's area asks for the region tree again instead of opening the wheel without it
        final PerShouhuoAddress form = Robolectric.buildActivity(PerShouhuoAddress.class, add).setup().get();
        // The check against failed makes the wait skip the list's earlier dialog and stop only at
        // the form's own failure dialog.
        pump(10000, () -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once that dialog is dismissed, tapping the area must not leave a CityWheel as the latest
        // dialog.
        form.findViewById(R.id.etArea).performClick();
        assertFalse("the wheel opened without regions", ShadowDialog.getLatestDialog() instanceof CityWheel);
    }
}
