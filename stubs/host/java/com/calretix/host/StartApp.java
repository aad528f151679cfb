package com.calretix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calretix.stub.ShopServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command: starts the shop stand-in, then the app under Robolectric (its host here) as
 * a phone would: the app's Application, then its launcher activity. It lets the main looper and
 * the network replies run, follows each activity that the shown one starts, answers a permission
 * request with "allow" as the user would, and prints each screen reached with the texts it shows.
 * It stops when a screen has started nothing for a while.
 * <p>
 * Usage: StartApp [port] (default 8080).
 */
public final class StartApp {

    /** How long a screen may start nothing before the run ends. */
    static final long QUIET_MS = 6000;

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer server = ShopServer.start(port);
        System.out.println("Shop stand-in serving at " + server.baseUrl());
        // The app's server setting (read by ComConst.SERVICE_PROTOCAL_DOMAIN).
        System.setProperty("thalassa.server", server.baseUrl());
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Robolectric runs an app only inside its runner: the phone is one JUnit method.
        Result result = new JUnitCore().run(Phone.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println("The app stopped: " + failure.getMessage());
            failure.getException().printStackTrace(System.out);
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Phone {

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getName());
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (next == null) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            while (next != null) {
                Activity activity = start(next);
                if (activity == null) {
                    return;
                }
                next = waitForNextScreen(activity);
                show(activity);
            }
        }

        private static Activity start(Intent intent) {
            String name = intent.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("== " + name + " is not in the build yet; the run ends here.");
                return null;
            }
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
            if (ask != null) {
                // The permission dialog was started as an activity; the user answers it here.
                shadowOf(activity).getNextStartedActivity();
                // The user taps "allow".
                shadowOf(activity.getApplication()).grantPermissions(ask.requestedPermissions);
                int[] results = new int[ask.requestedPermissions.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                System.out.println(type.getSimpleName() + " asks for "
                        + String.join(", ", ask.requestedPermissions) + ": allowed");
                activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
            }
            return activity;
        }

        /** Runs the main looper with real time until the activity starts another, or QUIET_MS pass. */
        private static Intent waitForNextScreen(Activity activity) throws InterruptedException {
            long deadline = System.currentTimeMillis() + QUIET_MS;
            while (System.currentTimeMillis() < deadline) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    return next;
                }
            }
            return null;
        }

        private static void show(Activity activity) {
            System.out.println("== Screen: " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finished, went on)" : ""));
            printTexts(activity.getWindow().getDecorView(), activity);
        }

        private static void printTexts(View view, Activity activity) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    boolean checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked();
                    System.out.println("   " + view.getClass().getSimpleName() + idName(view, activity) + ": " + text
                            + (checked ? " [checked]" : ""));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i), activity);
                }
            }
        }

        private static String idName(View view, Activity activity) {
            if (view.getId() == View.NO_ID) {
                return "";
            }
            try {
                return " #" + activity.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                return "";
            }
        }
    }
}
