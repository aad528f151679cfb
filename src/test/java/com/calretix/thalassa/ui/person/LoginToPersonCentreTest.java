/*
 * Walks the login path from the main screen against a ShopServer started for each test, with the
 * domain pointed at it and the User logged out. The test opens the person tab, taps the login row,
 * builds Login from the started intent, chooses btnMobile1, fills mobile and password and waits
 * for Login to finish. It then pauses and resumes MainActivity, as returning from Login would, and
 * checks that the login row is gone and the name row shows the expected name.
 */
package com.calretix.thalassa.ui.person;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * From the person-centre tab of the main screen: "log in", the Login screen with mobile and
 * password, then the person centre shows the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginToPersonCentreTest {

    /**
     * Created in startServer and stopped in stopServer, so each test talks to its own server.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // Starting logged out is what makes the person centre show the login row.
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void loggingInShowsTheNameInThePersonCentre() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_person).performClick();
        // Runs the looper for the whole 500 so the tab's content is laid out before linLogin is
        // looked up.
        pump(500, () -> false);
        View logIn = main.findViewById(R.id.linLogin);
        assertNotNull("the person centre is not shown", logIn);
        assertEquals(View.VISIBLE, logIn.getVisibility());

        logIn.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());

        final Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        // btnMobile1 is tapped before the fields are filled; the credentials match those the other
        // tests log in with.
        login.findViewById(R.id.btnMobile1).performClick();
        ((EditText) login.findViewById(R.id.txtUserName)).setText("13800000000");
        ((EditText) login.findViewById(R.id.txtPassWord)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // Login finishing is the only signal waited for; the name is not checked until the main
        // screen resumes.
        pump(10000, login::isFinishing);
        assertTrue("the login screen stays open", login.isFinishing());

        // A pause and resume cycle gives the main screen the chance to redraw the person centre
        // for the now logged-in user before its views are read.
        controller.pause().resume();
        pump(1000, () -> false);
        assertEquals(View.GONE, main.findViewById(R.id.linLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linShowName).getVisibility());
        assertEquals("小海", ((TextView) main.findViewById(R.id.per_name)).getText().toString());
    }
}
