/*
 * Forwards the system's screen-on and screen-off broadcasts to a single ScreenStateListener.
 * requestScreenStateUpdate stores the listener and registers the receiver with the given context,
 * and stopScreenStateUpdate clears the listener and unregisters, so stop must follow request while
 * that context is still alive.
 */
package com.calretix.thalassa.talk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener when the screen goes on or off (the chat stops a recording when it goes off).
 */
public class ScreenObserver {
    private final Context context;
    private ScreenStateListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives after stop has cleared the listener is dropped here.
            if (listener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                listener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                listener.onScreenOff();
            }
        }
    };

    public ScreenObserver(Context context) {
        this.context = context;
    }

    public void requestScreenStateUpdate(ScreenStateListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    public void stopScreenStateUpdate() {
        // The listener doubles as the registered flag, so a second stop finds it null and skips
        // unregisterReceiver, which throws for a receiver that is not registered.
        if (listener != null) {
            listener = null;
            context.unregisterReceiver(receiver);
        }
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();
    }
}
