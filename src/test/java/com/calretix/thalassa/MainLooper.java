package com.calretix.thalassa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
}
