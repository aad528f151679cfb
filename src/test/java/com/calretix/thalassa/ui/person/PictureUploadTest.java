/*
 * Walks one logged-in user through picture uploads from the person tab under Robolectric: choosing
 * an avatar from the album, cropping, uploading and saving the profile, then adding an album
 * picture and a camera picture to feedback and submitting it. Robolectric does not launch
 * activities started by clicks, so the test reads each recorded intent, builds the next screen
 * itself and answers pick and crop requests with receiveResult. The helper choose grants the
 * storage and camera permissions, waits for the picker dialog and picks an item. The steps run in
 * the order the screens lead to one another, against a server started per test.
 */
package com.calretix.thalassa.ui.person;

import static com.calretix.thalassa.MainLooper.ask;
import static com.calretix.thalassa.MainLooper.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.calretix.stub.ShopServer;
import com.calretix.thalassa.PhonePictures;
import com.calretix.thalassa.R;
import com.calretix.thalassa.model.MUser;
import com.calretix.thalassa.ui.main.MainActivity;
import com.calretix.thalassa.utils.ComConst;
import com.calretix.thalassa.utils.User;
import com.calretix.thalassa.volleypkg.NetWorkFun;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Pictures from the person centre go to the file store that the upload configuration names and
 * are shown from there: the avatar on the profile page, pictures on the feedback page.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {

    private ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        ComConst.SERVICE_PROTOCAL_DOMAIN = server.baseUrl();
        User.getInstance().LoginOutSelf();
        // The user is logged in during setup, before MainActivity is built, so the person tab
        // opens for this account.
        User.getInstance().Login(NetWorkFun.getInstance().fromJson(
                ask(h -> NetWorkFun.getInstance().login("13800000000", "123456", h)), MUser.class));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the upload configuration and picks the picker's item: 0 the camera, 1 the album. */
    private static void choose(Activity page, int item) throws Exception {
        // Both permissions are granted before the picker is waited for, so the page is not held up
        // asking for them.
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Requires the dialog to be showing as well as present, since the latest one may be an
        // earlier dialog already closed.
        pump(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no picture picker", picker);
        shadowOf(picker).clickOnItem(item);
    }

    @Test
    public void avatarAndFeedbackPictureAreUploadedAndShown() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.main_tab_person).performClick();
        pump(1000, () -> false);

        // The avatar: album, crop, upload, save.
        main.findViewById(R.id.linShowName).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PerDetail.class.getName(), next.getComponent().getClassName());
        final PerDetail detail = Robolectric.buildActivity(PerDetail.class, next).setup().get();
        pump(1000, () -> false);
        detail.findViewById(R.id.civPerHead).performClick();
        choose(detail, 1);
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the album pick with a media content URI as if the user chose a picture; the page
        // is then expected to start a crop on it.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertNull("the crop must not write over the picked picture", crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A 300 by 300 bitmap filled with one opaque colour is returned as the crop's data extra;
        // this is the picture the page uploads.
        Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF2E7D32);
        shadowOf(detail).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
        // imgPesponse stays null until the upload answers; its location must then lie under the
        // userface path of the server's file store.
        pump(10000, () -> detail.imgPesponse != null);
        assertNotNull("the avatar was not uploaded", detail.imgPesponse);
        String faceUrl = detail.imgPesponse.getLocation();
        assertTrue(faceUrl, faceUrl.startsWith(server.baseUrl() + "/oss/upload/images/userface/"));

        // Saving asks for confirmation; pressing its positive button should send the profile and
        // close the page.
        detail.findViewById(R.id.btnRight).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(10000, detail::isFinishing);
        assertTrue("the profile page stays open", detail.isFinishing());
        // Reads the profile back from the server, so the check covers the saved face URL and not
        // only what the page displayed.
        JSONObject profile = new JSONObject(ask(h -> {
            try {
                NetWorkFun.getInstance().PersonProfile(h);
            } catch (Exception e) {
                // PersonProfile declares a checked exception the lambda cannot throw, so it is
                // rethrown as an AssertionError.
                throw new AssertionError(e);
            }
        }).getData());
        assertEquals(faceUrl, profile.getString("user_big_face"));
        // Back on the person centre, the head shows the picture fetched from the store.
        final ImageView head = (ImageView) main.findViewById(R.id.civPerHead);
        // Resuming the main screen lets the person tab pick up the new profile; the head counts as
        // shown once it holds a drawable.
        controller.pause().resume();
        pump(10000, () -> head.getDrawable() != null);
        assertNotNull("the avatar is not shown", head.getDrawable());

        // Feedback pictures: one picked on the album screen, one taken with the camera; upload, submit.
        main.findViewById(R.id.linFeedBack).performClick();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(PerFeedback.class.getName(), next.getComponent().getClassName());
        final PerFeedback feedback = Robolectric.buildActivity(PerFeedback.class, next).setup().get();
        final GridView grid = (GridView) feedback.findViewById(R.id.grid);
        // The feedback grid starts with a single cell, and pressing it opens the picture picker.
        assertEquals(1, grid.getAdapter().getCount());
        grid.getAdapter().getView(0, null, grid).performClick();
        choose(feedback, 1);
        // PhonePictures hands the page a picture as the album would; the grid grows to 2 cells
        // once it has been uploaded.
        PhonePictures.fromAlbum(feedback);
        pump(10000, () -> grid.getAdapter().getCount() == 2);
        assertEquals(2, grid.getAdapter().getCount());
        // mDataList is a static field read through the class; its first entry is the album
        // picture, stored under the aftersales path.
        assertTrue(PerFeedback.mDataList.get(0).getUrl().startsWith(server.baseUrl() + "/oss/aftersales/"));

        // and one taken with the camera
        grid.getAdapter().getView(1, null, grid).performClick();
        // Item 0 of the picker is the camera, so this time the picture comes through
        // PhonePictures.fromCamera and the grid grows to 3.
        choose(feedback, 0);
        PhonePictures.fromCamera(feedback);
        pump(10000, () -> grid.getAdapter().getCount() == 3);
        assertEquals(3, grid.getAdapter().getCount());

        ((EditText) feedback.findViewById(R.id.edit_text)).setText("头像上传很顺利");
        // Submitting the text with both pictures should close the page once the request completes.
        feedback.findViewById(R.id.btnSubmit).performClick();
        pump(10000, feedback::isFinishing);
        assertTrue("the feedback page stays open", feedback.isFinishing());
    }
}
