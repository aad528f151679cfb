package com.calretix.thalassa.ui.main;

import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MVersionCheck;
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

/**
 * The upgrade prompt and download: the home tab's version check finds a newer app on the stand-in,
 * UpgradeActivity lists what is new, and "upgrade" downloads the apk (UpgradeApk, DownloadFile)
 * and hands it to the installer through MainActivity.openFile.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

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

    /** The next activity that the screen starts within ms, or null. */
    private static Intent nextStarted(android.app.Activity screen, long ms) throws InterruptedException {
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        pump(ms, () -> {
            next.compareAndSet(null, shadowOf(screen).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // The app is 1.0; the shop now has 1.1 (1.0 still supported: the upgrade may wait).
        server.setAppVersions("1.1", "1.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent prompt = nextStarted(main, 10000);
        assertNotNull("no upgrade prompt", prompt);
        assertEquals(UpgradeActivity.class.getName(), prompt.getComponent().getClassName());
        MVersionCheck check = (MVersionCheck) prompt.getSerializableExtra("MVersionCheck");
        assertEquals("1", check.getUpgrade());
        assertEquals("1.1", check.getVersion());

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, prompt).setup().get();
        ListView news = (ListView) upgrade.findViewById(R.id.list);
        assertEquals(2, news.getAdapter().getCount());
        assertEquals("修复已知问题", news.getAdapter().getItem(0));
        // optional: it can be closed
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.version_check_close).getVisibility());

        upgrade.findViewById(R.id.ivUpgrade).performClick();
        assertTrue(upgrade.isFinishing());
        Intent install = nextStarted(main, 15000);
        assertNotNull("the apk was not handed to the installer", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(install.getData());
        assertTrue(install.getData().toString().endsWith("thalassa.apk"));
    }

    @Test
    public void currentVersionIsNotPrompted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = nextStarted(main, 3000);
        assertTrue("prompted: " + next, next == null);
    }
}
