package com.calretix.host;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.MediaStore;

import com.calretix.thalassa.AppData;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The app's Application (AppData) as the host runs it (src/test/resources/robolectric.properties
 * names it): it first fills in what a phone gives every installed app and Robolectric leaves unset:
 * the native library folder, which Fresco's SoLoader reads when the home tab (HomePage) starts
 * Fresco; the shared storage, mounted; the media store (PhoneMediaStore), where the new-arrivals
 * forward saves its share pictures and the album screens find the pictures; and a camera app that
 * takes pictures (MediaStore.ACTION_IMAGE_CAPTURE; who starts it answers as the camera would).
 * Then AppData starts as it does on a phone.
 */
public class PhoneAppData extends AppData {

    /** The shared storage: one folder while the classes live, as a phone's storage outlives each start of the app (FileProvider keeps its roots). */
    private static java.nio.file.Path storage;

    @Override
    public void onCreate() {
        if (getApplicationInfo().nativeLibraryDir == null) {
            getApplicationInfo().nativeLibraryDir = getCacheDir().getAbsolutePath();
        }
        if (storage == null) {
            try {
                storage = java.nio.file.Files.createTempDirectory("sdcard");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildContentProvider(PhoneMediaStore.class).create(MediaStore.AUTHORITY);
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        ShadowPackageManager packages = Shadows.shadowOf(getPackageManager());
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);
        super.onCreate();
    }
}
