package com.calretix.host;

import android.provider.MediaStore;

import com.calretix.thalassa.AppData;

import org.robolectric.Robolectric;

/**
 * The app's Application (AppData) as the host runs it (src/test/resources/robolectric.properties
 * names it): it first fills in what a phone's package manager gives every installed app and
 * Robolectric leaves unset, the native library folder, which Fresco's SoLoader reads when the home
 * tab (HomePage) starts Fresco, and the media store (PhoneMediaStore), where the new-arrivals forward
 * saves its share pictures. Then AppData starts as it does on a phone.
 */
public class PhoneAppData extends AppData {

    @Override
    public void onCreate() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        }
        Robolectric.buildContentProvider(PhoneMediaStore.class).create(MediaStore.AUTHORITY);
        super.onCreate();
    }
}
