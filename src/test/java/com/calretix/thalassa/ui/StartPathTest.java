package com.calretix.thalassa.ui;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.AppData;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.model.MVersionCheck;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.ComFunc;
import com.calretix.thalassa.utils.RunTimeData;
import com.calretix.thalassa.utils.SharePreferenceUtil;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start path from the launcher: splash (version check, ad list, auto-login) to the main
 * screen, against the shop stand-in, for a user logged in on an earlier run and for a new user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // The app's singletons outlive a test in the sandbox: start each as a fresh install.
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper and its clock run with real time, for at most ms or until done. */

    /**
     * Starts the launcher as the phone does, answers its storage permission request with "allow",
     * then follows each activity it starts until MainActivity; returns the screens passed.
     */
    private List<Activity> startApp() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        if (ask != null) {
            // The permission dialog was started as an activity; the user answers it here.
            shadowOf(activity).getNextStartedActivity();
            shadowOf(activity.getApplication()).grantPermissions(ask.requestedPermissions);
            int[] granted = new int[ask.requestedPermissions.length];
            activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        }
        List<Activity> screens = new ArrayList<Activity>();
        screens.add(activity);
        while (!(activity instanceof MainActivity)) {
            final Activity current = activity;
            final AtomicReference<Intent> next = new AtomicReference<Intent>();
            pump(15000, () -> {
                next.compareAndSet(null, shadowOf(current).getNextStartedActivity());
                return next.get() != null;
            });
            assertNotNull(current.getClass().getSimpleName() + " started nothing", next.get());
            assertTrue(current.getClass().getSimpleName() + " went on to " + next.get() + " but stayed",
                    current.isFinishing());
            Class<? extends Activity> type = classOf(next.get());
            activity = Robolectric.buildActivity(type, next.get()).setup().get();
            screens.add(activity);
        }
        pump(200, () -> false);
        return screens;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through NetWorkFun against the stand-in and returns the user the server sent. */
    private MUser logIn(String mobile, String password) throws Exception {
        return NetWorkFun.getInstance().fromJson(ask(h -> NetWorkFun.getInstance().login(mobile, password, h)), MUser.class);
    }

    @Test
    public void storedUserIsLoggedInAgainOnTheWayToTheMainScreen() throws Exception {
        // An earlier run logged in: the app kept the token and the auto-login mark.
        MUser earlier = logIn("13800000000", "123456");
        ComFunc.write("USER_INFO_TOKEN", earlier.getToken(), AppData.getInstance());
        SharePreferenceUtil.getInstance(AppData.getInstance()).setDoesNeedAutoLogin(true);
        AppData.getInstance().setHttpHeadChanged();
        assertTrue(ComFunc.isNull(User.getInstance().getId()));

        List<Activity> screens = startApp();

        assertTrue(screens.get(screens.size() - 1) instanceof MainActivity);
        assertEquals(earlier.getId(), User.getInstance().getId());
        assertEquals(earlier.getToken(), User.getInstance().getToken());
        assertEquals("13800000000", User.getInstance().getUser_mobile());
    }

    @Test
    public void newUserSeesTheAdThenTheMainScreen() throws Exception {
        List<Activity> screens = startApp();

        Activity splash = screens.get(0);
        assertEquals("当前版本:V1.0",
                ((TextView) splash.findViewById(R.id.loading_version)).getText().toString());
        assertEquals(3, screens.size());
        Activity ad = screens.get(1);
        assertTrue(ad instanceof AdvertisementActivity);
        assertEquals(2, ((List<?>) ad.getIntent().getSerializableExtra("list")).size());
        MVersionCheck check = (MVersionCheck) ad.getIntent().getSerializableExtra("check");
        assertEquals("0", check.getUpgrade());

        MainActivity main = (MainActivity) screens.get(2);
        assertEquals("0", ((MVersionCheck) main.getIntent().getSerializableExtra("check")).getUpgrade());
        assertEquals(MainActivity.TAB_HOME, main.getTabAdapter().getCurrentTab());
        // What the home page waits for before it checks its refresh flags.
        assertEquals(0, RunTimeData.getInstance().getDoesNeedRefreshView());
        assertFalse(User.getInstance().isLogin());
        assertEquals(PackageManager.PERMISSION_GRANTED,
                splash.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }
}
