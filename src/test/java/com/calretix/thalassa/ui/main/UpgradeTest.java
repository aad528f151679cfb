/*
 * Drives the app's upgrade flow under Robolectric against a ShopServer started for each test, with
 * the server told which app versions to report. Each test builds a screen and follows the intents
 * it starts, and the `nextStarted` helper reads those intents by polling through MainLooper.pump.
 * Both the offer (UpgradeActivity) and the installer intent are checked this way. Setup must point
 * the static service domain at the fresh server and log the User singleton out before any activity
 * is built, because both are global and outlive a single test.
 */
package com.calretix.thalassa.ui.main;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MVersionCheck;
import com.calretix.thalassa.ui.AdvertisementActivity;
import com.calretix.thalassa.ui.LoadingActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The upgrade prompt and download: the home tab's version check finds a newer app on the stand-in,
 * UpgradeActivity lists what is new, and "upgrade" downloads the apk (UpgradeApk, DownloadFile)
 * and hands it to the installer through MainActivity.openFile.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * Created in startServer and stopped in stopServer, so each test talks to its own server.
     */
    private ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start(0);
        // SERVICE_PROTOCAL_DOMAIN is a static field, so it would still hold the previous test's
        // server URL unless it is reassigned here.
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        // Clears any session a previous test left in the User singleton, so each test starts
        // logged out.
        User.getInstance().LoginOutSelf();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The next activity that the screen starts within ms, or null. */
    private static Intent nextStarted(android.app.Activity screen, long ms) throws InterruptedException {
        // The lambda cannot assign a local variable, so the found intent is held here.
        // compareAndSet keeps only the first intent, because getNextStartedActivity removes each
        // intent from the shadow's queue when it reads it.
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        pump(ms, () -> {
            next.compareAndSet(null, shadowOf(screen).getNextStartedActivity());
            return next.get() != null;
        });
        // Still null when nothing was started before pump's wait ran out.
        return next.get();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // The app is 1.0; the shop now has 1.1 (1.0 still supported: the upgrade may wait).
        server.setAppVersions("1.1", "1.0");
        // Only MainActivity is built, and the first intent it starts must be the upgrade prompt.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent prompt = nextStarted(main, 10000);
        assertNotNull("no upgrade prompt", prompt);
        assertEquals(UpgradeActivity.class.getName(), prompt.getComponent().getClassName());
        MVersionCheck check = (MVersionCheck) prompt.getSerializableExtra("MVersionCheck");
        // "1" marks the upgrade that may wait, which is why the close button below is visible. The
        // forced case in the next test expects "2" and a hidden close button.
        assertEquals("1", check.getUpgrade());
        assertEquals("1.1", check.getVersion());

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, prompt).setup().get();
        ListView news = (ListView) upgrade.findViewById(R.id.list);
        // The server's list of changes for the new version fills two rows.
        assertEquals(2, news.getAdapter().getCount());
        assertEquals("修复已知问题", news.getAdapter().getItem(0));
        // optional: it can be closed
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.version_check_close).getVisibility());

        upgrade.findViewById(R.id.ivUpgrade).performClick();
        // The prompt finishes on the click, so the download and the installer intent must come
        // from MainActivity, which is why `main` is polled next.
        assertTrue(upgrade.isFinishing());
        // The longer 15 s wait leaves time for the apk download before the install intent appears.
        Intent install = nextStarted(main, 15000);
        assertNotNull("the apk was not handed to the installer", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
        assertTrue(install.getData().toString().endsWith("thalassa.apk"));
        // A further 2 s poll that finds nothing shows the installer was started only once.
        assertTrue("the installer was started again", nextStarted(main, 2000) == null);
    }

    @Test
    public void forcedUpgradeFromTheSplashCheckIsOfferedOnceAndInstalledOnce() throws Exception {
        // The shop no longer supports 1.0: the splash's check says the upgrade is a must.
        server.setAppVersions("1.2", "1.1");
        // The flow starts at the splash screen, so the prompt has to come from the check it hands
        // on to the main screen.
        Activity screen = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowActivity.PermissionsRequest ask = shadowOf(screen).getLastRequestedPermission();
        // If the splash asks for permissions, any intent it has already queued is dropped, the
        // permissions are granted, and the result is delivered by hand, since Robolectric does not
        // answer the request itself.
        if (ask != null) {
            shadowOf(screen).getNextStartedActivity();
            shadowOf(screen.getApplication()).grantPermissions(ask.requestedPermissions);
            screen.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        }
        // splash -> ad -> main screen, with the check handed on
        while (!(screen instanceof MainActivity)) {
            Intent next = nextStarted(screen, 15000);
            assertNotNull(screen.getClass().getSimpleName() + " started nothing", next);
            // Any started class whose name does not end in "MainActivity" is built as
            // AdvertisementActivity.
            Class<? extends Activity> type = next.getComponent().getClassName().endsWith("MainActivity")
                    ? MainActivity.class : AdvertisementActivity.class;
            if (type == MainActivity.class) {
                // Asked now, the shop would not insist: the main screen acts on the splash's check.
                server.setAppVersions("1.0", "1.0");
            }
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        MainActivity main = (MainActivity) screen;
        // The prompt must come from the check the splash handed on, since the server now reports
        // that no upgrade is needed.
        Intent prompt = nextStarted(main, 3000);
        assertNotNull("no upgrade prompt", prompt);
        // "2" is the forced upgrade, as opposed to "1" in the optional case.
        assertEquals("2", ((MVersionCheck) prompt.getSerializableExtra("MVersionCheck")).getUpgrade());
        // the home tab does not ask again
        assertTrue("prompted twice", nextStarted(main, 3000) == null);

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, prompt).setup().get();
        // A forced prompt hides its close button, so the user cannot dismiss it.
        assertEquals(View.GONE, upgrade.findViewById(R.id.version_check_close).getVisibility());
        upgrade.findViewById(R.id.ivUpgrade).performClick();
        Intent install = nextStarted(main, 15000);
        assertNotNull("the apk was not handed to the installer", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue("the installer was started again", nextStarted(main, 2000) == null);
    }

    @Test
    public void currentVersionIsNotPrompted() throws Exception {
        // With no versions set on the server, the main screen must start nothing within 3 s.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = nextStarted(main, 3000);
        assertTrue("prompted: " + next, next == null);
    }
}
