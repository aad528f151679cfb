package com.calretix.thalassa.volleypkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.utils.ComConst;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logging in through NetWorkFun and the helper every screen uses, against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    private ShopServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server pick a free port, and the domain is set before any request builds
        // its URL from it.
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Sends login and pumps the main looper until the helper hands the reply over. */
    private Object[] login(String mobile, String password) throws InterruptedException {
        // Holds either [data, tag] or [code, msg]; null means no reply yet.
        final AtomicReference<Object[]> result = new AtomicReference<>();
        ReverseRegisterNetworkHelper helper = new ReverseRegisterNetworkHelper(AppData.getInstance());
        helper.setUiDataListener(new UIDataListener<MResponse>() {
            @Override
            public void onDataChanged(MResponse data, Object tag) {
                result.set(new Object[]{data, tag});
            }

            @Override
            public void onErrorHappened(String code, String msg, Object data, String url) {
                result.set(new Object[]{code, msg});
            }
        });
        NetWorkFun.getInstance().login(mobile, password, helper);
        // The loop waits up to 10 s of real time: sleeping gives the network time to answer, and
        // idling the main looper runs the callback that delivers the reply.
        long deadline = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A timeout fails here instead of handing null to the caller.
        assertNotNull("no reply", result.get());
        return result.get();
    }

    @Test
    public void registeredUserGetsUserData() throws Exception {
        Object[] reply = login("13800000000", "123456");
        MResponse response = (MResponse) reply[0];
        // The tag "login" shows which request this reply answers.
        assertEquals("login", reply[1]);
        assertEquals("0", response.getBiz_action());
        MUser user = NetWorkFun.getInstance().fromJson(response, MUser.class);
        assertEquals("13800000000", user.getUser_mobile());
        assertNotNull(user.getToken());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // The cast works because a wrong password is answered through onDataChanged, not
        // onErrorHappened.
        MResponse response = (MResponse) login("13800000000", "wrong-password")[0];
        assertEquals("1", response.getBiz_action());
        assertEquals("密码错误", response.getBiz_msg());
        // A refused reply carries no user, so fromJson gives null.
        assertEquals(null, NetWorkFun.getInstance().fromJson(response, MUser.class));
    }
}
