/*
 * Drives the feedback screen under Robolectric against the backend store. Each test signs in,
 * grants camera and storage permissions, and starts the screen by its intent action. It then fills
 * the fields, adds photos through the album picker and taps send. Results are checked on the
 * screen (visibility, toast, finishing) and in the store's feedback list. That list's size is read
 * before sending, so only the new record is inspected.
 */
package com.jalnevo.ynf.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback: text, contact and up to three photos. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
    /**
     * Taken in setUp from the running backend; the tests read the feedback records from it
     * directly instead of through the app.
     */
    private Store store;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        // Signing in before the screen starts lets the screen open as a signed-in user.
        Session.signIn();
        // Grants the camera and storage permissions on the shadow application before the screen
        // starts, so any permission check during photo picking passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen = Screens.start(new Intent("android.intent.action.FeedBack"));
    }

    /** Add a photo → pick from the album → the album answers with a picture. */
    private void addPhoto(int n) throws Exception {
        // Each photo's file name comes from n, so the three photos of one test are separate files
        // in the cache directory; the 800x600 RGB image is written as a real JPEG so the file can
        // be decoded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-" + n + ".jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        screen.findViewById(R.id.btn_add_evidence).performClick();
        // The second option of the photo dialog is the album choice; the activity it starts must
        // be the ACTION_PICK request checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_user_info_selection_2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers the pick request as the album would: RESULT_OK with the photo's file URI as the
        // data.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Lets the screen process the result before the next photo or assertion.
        Screens.idle(0);
    }

    @Test
    public void feedbackWithThreePhotosReachesTheServer() throws Exception {
        ((EditText) screen.findViewById(R.id.et_feedback_message)).setText("希望多上几款防晒");
        ((EditText) screen.findViewById(R.id.et_feedback_phone)).setText("13900000000");
        // After the third photo the add button is hidden, as checked next, so three is where
        // adding stops.
        for (int n = 1; n <= 3; n++) {
            addPhoto(n);
        }
        assertEquals(View.GONE, screen.findViewById(R.id.btn_add_evidence).getVisibility());
        // The list size before sending is the index the new record takes: with 2 earlier records,
        // the sent one is read at index 2.
        int before = store.list("feedback").size();

        screen.findViewById(R.id.btn_title_right_2).performClick();
        // Polls up to 10000 ms for the screen to finish; the store is read only after that, when
        // the send has completed.
        Screens.until(screen::isFinishing, 10000);
        JSONObject sent = store.list("feedback").getJSONObject(before);
        assertEquals("希望多上几款防晒", sent.getString("content"));
        assertEquals("13900000000", sent.getString("contact"));
        // images holds how many photos were sent, here 3, read as an int.
        assertEquals(3, sent.getIntValue("images"));
    }

    @Test
    public void anAlbumPhotoWithoutAFileAddsNoPhoto() throws Exception {
        screen.findViewById(R.id.btn_add_evidence).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit_user_info_selection_2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // the album answers with a content address that has no file path on the device
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Screens.idle(0);
        // fl_evidence_info1 is the first photo slot; it stays hidden and the add button stays
        // visible, so the content URI without a file added nothing.
        assertEquals(View.GONE, screen.findViewById(R.id.fl_evidence_info1).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_add_evidence).getVisibility());
    }

    @Test
    public void emptyTextIsRefusedOnTheScreen() throws Exception {
        // Tapping send with no text must show the toast, keep the screen open and add no record;
        // 500 ms of idling gives any request time to reach the store before the count is compared.
        int before = store.list("feedback").size();
        screen.findViewById(R.id.btn_title_right_2).performClick();
        Screens.idle(500);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请输入反馈内容"));
        assertFalse(screen.isFinishing());
        assertEquals(before, store.list("feedback").size());
    }
}
