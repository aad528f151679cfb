package com.calretix.thalassa;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.calretix.thalassa.model.MResponse;
import com.calretix.thalassa.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.thalassa.volleypkg.UIDataListener;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The tests' way of letting the app's main looper and network replies run, as time passes on a phone. */
public final class MainLooper {

    private MainLooper() {
    }

    /** Runs the main looper in small steps until done says so or ms have passed. */
    public static void pump(long ms, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Sends one call through the helper every screen uses and pumps until its reply; a refusal fails. */
    public static MResponse ask(Consumer<ReverseRegisterNetworkHelper> send) throws InterruptedException {
        final AtomicReference<MResponse> reply = new AtomicReference<MResponse>();
        ReverseRegisterNetworkHelper helper = new ReverseRegisterNetworkHelper(AppData.getInstance());
        helper.setUiDataListener(new UIDataListener<MResponse>() {
            @Override
            public void onDataChanged(MResponse data, Object tag) {
                reply.set(data);
            }

            @Override
            public void onErrorHappened(String code, String msg, Object tag, String data) {
                throw new AssertionError("refused: " + msg);
            }
        });
        send.accept(helper);
        pump(10000, () -> reply.get() != null);
        assertNotNull("no reply", reply.get());
        return reply.get();
    }
}
