package com.calretix.thalassa.ui.person;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Registering from the person tab: the first SMS code comes at once; asking again for the same
 * mobile brings the picture check, which refuses a wrong answer and sends the code for the right one.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterPictureCheckTest {

    private static final String MOBILE = "13700000021";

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

    /** Waits out the minute before the code can be asked for again, then asks; the picture check shows. */
    private static ImagePopWindowForVerCode askAgain(final PerRegist regist) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        regist.findViewById(R.id.btnVerCode).performClick();
        pump(10000, () -> regist.buyView != null && regist.buyView.isShowing() && regist.buyView.imagePieces != null);
        assertNotNull("no picture check shown", regist.buyView);
        assertNotNull("the picture did not load", regist.buyView.imagePieces);
        return regist.buyView;
    }

    @Test
    public void aRepeatedCodeRequestPassesThePictureCheck() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_person).performClick();
        pump(500, () -> false);
        main.findViewById(R.id.linLogin).performClick();
        Login login = Robolectric.buildActivity(Login.class, shadowOf(main).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.btnRegist).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PerRegist.class.getName(), next.getComponent().getClassName());
        final PerRegist regist = Robolectric.buildActivity(PerRegist.class, next).setup().get();

        ((EditText) regist.findViewById(R.id.txtMoblie)).setText(MOBILE);
        regist.findViewById(R.id.btnVerCode).performClick();
        pump(10000, () -> server.lastSmsCode(MOBILE) != null);
        final String first = server.lastSmsCode(MOBILE);
        assertNotNull("no code sent", first);
        assertTrue(regist.buyView == null);

        // Asked again: the picture check. Leaving every piece as it is, is wrong: no code is sent,
        // and the check stays with a fresh picture.
        final ImagePopWindowForVerCode check = askAgain(regist);
        final String shown = server.lastImageCode();
        check.getContentView().findViewById(R.id.vercode_code_sure).performClick();
        pump(10000, () -> !shown.equals(server.lastImageCode()));
        assertEquals(first, server.lastSmsCode(MOBILE));
        assertNotEquals(shown, server.lastImageCode());
        assertTrue(check.isShowing());
        check.getContentView().findViewById(R.id.vercode_code_cancle).performClick();

        // Again, turning each piece upright as the picture shows: the code is sent.
        final ImagePopWindowForVerCode again = askAgain(regist);
        String[] turns = server.lastImageCode().split(",");
        int[] pieces = {R.id.imgVercode1, R.id.imgVercode2, R.id.imgVercode3, R.id.imgVercode4};
        for (int i = 0; i < 4; i++) {
            for (int t = 0; t < Integer.parseInt(turns[i]); t++) {
                again.getContentView().findViewById(pieces[i]).performClick();
            }
        }
        again.getContentView().findViewById(R.id.vercode_code_sure).performClick();
        pump(10000, () -> !again.isShowing());
        assertNotEquals(first, server.lastSmsCode(MOBILE));

        ((EditText) regist.findViewById(R.id.txtVerCode)).setText(server.lastSmsCode(MOBILE));
        ((EditText) regist.findViewById(R.id.txtPassWord)).setText("abc123");
        regist.findViewById(R.id.btnRegister).performClick();
        pump(10000, regist::isFinishing);
        assertTrue("registration did not finish", regist.isFinishing());
        assertEquals(MOBILE, User.getInstance().getUser_mobile());
    }
}
