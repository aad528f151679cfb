package com.calretix.thalassa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.calretix.thalassa.custom.photopicker.view.ImageBucketChooseActivity;

import java.io.OutputStream;

import org.robolectric.Robolectric;

/** The tests' hand on the phone's pictures: one kept in the album, the album screen, the camera app. */
public final class PhonePictures {

    private PhonePictures() {
    }

    private static Bitmap picture(int color) {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The user picks the album's newest picture on the album screen that page started; page gets the choice. */
    public static void fromAlbum(Activity page) {
        MediaStore.Images.Media.insertImage(page.getContentResolver(), picture(0xFF8D6E63), "album", "");
        android.content.Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ImageBucketChooseActivity.class.getName(), started.getComponent().getClassName());
        ImageBucketChooseActivity album = Robolectric.buildActivity(ImageBucketChooseActivity.class, started).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        assertEquals("albums", 1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0); // the album
        list.performItemClick(null, 0, 0); // its newest picture
        root.getChildAt(0).performClick(); // 完成
        shadowOf(page).receiveResult(started, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** The camera app that page started takes a picture into the place page named, as a camera does. */
    public static void fromCamera(Activity page) throws Exception {
        android.content.Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        Uri out = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull("no place for the picture", out);
        try (OutputStream o = page.getContentResolver().openOutputStream(out)) {
            picture(0xFF1565C0).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, null);
    }
}
