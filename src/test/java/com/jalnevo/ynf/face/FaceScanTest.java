/*
 * Walks the face-scan flow screen by screen: each test starts one activity and checks the intent
 * it launches next. The path runs from guidance to camera, camera to preview, preview to
 * distinguish, distinguish to the result or failure page, and on to history. The limit test sets
 * the user's counter for today in the backend store to 3, so guidance shows a dialog instead of
 * the camera. photo writes a flat-coloured 120x160 JPEG to the cache dir, and computed runs
 * distinguish on it and starts the result page that distinguish opens, which the result and
 * history tests read back.
 */
package com.jalnevo.ynf.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.FaceInfoUploadModel;
import com.jalnevo.ynf.face.ui.FaceComputeResult;
import com.jalnevo.ynf.face.ui.FaceComputeResultFail;
import com.jalnevo.ynf.face.ui.FaceDistinguish;
import com.jalnevo.ynf.face.ui.FacePreview;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The face scan. */
@RunWith(RobolectricTestRunner.class)
public class FaceScanTest {

    @Test
    public void guidanceTakePhotoChecksTheLimitThenOpensTheCamera() throws Exception {
        Session.signIn();
        Activity guidance = Screens.start(new Intent("android.intent.action.FaceGuidance"));
        guidance.findViewById(R.id.iv_face_guidance_take_photo_test).performClick();
        Intent next = Screens.nextStarted(guidance, 20000);
        assertEquals("android.intent.action.FaceTakePhoto", next.getAction());
    }

    @Test
    public void overLimitShowsTheLimitDialogInsteadOfTheCamera() throws Exception {
        UserModel user = Session.signIn();
        // The key is face- plus today's date, so the count applies to the current day only; 3 must
        // reach the limit, since the camera may not open.
        BackendListener.server().store().users.get(user.getId()).put("face-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), 3);
        Activity guidance = Screens.start(new Intent("android.intent.action.FaceGuidance"));
        guidance.findViewById(R.id.iv_face_guidance_take_photo_test).performClick();
        // The dialog follows the backend's answer, so it is polled; afterwards no activity may
        // have been started.
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        assertNull(shadowOf(guidance).getNextStartedActivity());
    }

    @Test
    public void takePhotoShootsWithTheFrontCameraThenOpensThePreview() throws Exception {
        // The permissions are granted before the screen starts, so its checks on them pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // One front-facing camera is registered as id 0, which lets the test wait until the screen
        // opens that id.
        ShadowCamera.addCameraInfo(0, front);
        // External storage is reported as mounted, so a check of its state finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity camera = Screens.start(new Intent("android.intent.action.FaceTakePhoto"));
        Screens.until(() -> ShadowCamera.getLastOpenedCameraId() == 0, 10000);
        camera.findViewById(R.id.iv_face_take_photo).performClick();
        Intent next = Screens.nextStarted(camera, 20000);
        assertEquals(FacePreview.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getData());
    }

    @Test
    public void previewSubmitsThePhotoForComputing() throws Exception {
        File file = photo();
        Activity preview = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FacePreview.class)
                .setDataAndType(Uri.fromFile(file), "image/*").putExtra("previewW", 120).putExtra("previewH", 160));
        preview.findViewById(R.id.iv_face_preview_submit).performClick();
        Intent next = Screens.nextStarted(preview, 5000);
        assertEquals(FaceDistinguish.class.getName(), next.getComponent().getClassName());
        // The distinguish screen must receive the same file URI the preview was given.
        assertEquals(Uri.fromFile(file), next.getData());
    }

    @Test
    public void distinguishUploadsThePhotoAndTheResultShowsTheFace() throws Exception {
        Session.signIn();
        Activity result = computed();
        FaceInfoUploadModel model = (FaceInfoUploadModel) result.getIntent()
                .getSerializableExtra(FaceComputeResult.FACE_RESULT_MODEL_EXTRA);
        String shown = Screens.texts(result);
        // Expected texts are built from the model's own values with the app's format strings, so
        // the check does not depend on what the backend computed; line9 is parsed because the
        // width format takes a number.
        assertTrue(shown, shown.contains(result.getString(R.string.face_result_age, model.getFaceinfo().getAge())) && shown.contains("嘴长\n"
                + result.getString(R.string.face_compute_result_width_format, Float.parseFloat(model.getFaceinfo().getLine9()))));
        String gender = ((TextView) result.findViewById(R.id.tv_face_gender)).getText().toString();
        // Only the two possible labels are checked, since the computed gender is not fixed.
        assertTrue(gender, gender.equals("男") || gender.equals("女"));
    }

    @Test
    public void historyShowsTheLastResultOfTheUser() throws Exception {
        Session.signIn();
        Activity result = computed();
        FaceInfoUploadModel model = (FaceInfoUploadModel) result.getIntent()
                .getSerializableExtra(FaceComputeResult.FACE_RESULT_MODEL_EXTRA);
        Activity history = Screens.start(new Intent("android.intent.action.FaceHistory"));
        // History must show the age of the result that computed() just produced for this user.
        assertTrue(Screens.texts(history).contains(history.getString(R.string.face_result_age, model.getFaceinfo().getAge())));
    }

    private static File photo() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(230, 190, 170));
        // The same file name is used on every call, so each photo overwrites the previous one in
        // the cache dir.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** FaceDistinguish uploads a photo; the result page it opens, started. */
    private static Activity computed() throws Exception {
        Activity distinguish = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FaceDistinguish.class)
                .setData(Uri.fromFile(photo())));
        Intent next = Screens.nextStarted(distinguish, 20000);
        assertEquals(FaceComputeResult.class.getName(), next.getComponent().getClassName());
        // Distinguish must finish itself once it hands off to the result page.
        assertTrue(distinguish.isFinishing());
        // Robolectric only records started intents, so the result page is started here by hand.
        return Screens.start(next);
    }

    @Test
    public void aFileThatIsNoImageOpensTheFailurePageWithItsReason() throws Exception {
        Session.signIn();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Plain text under a .jpg name, so the failure extra must carry the unsupported-format
            // code whatever the name suggests.
            out.write("not a photo".getBytes("UTF-8"));
        }
        Activity distinguish = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FaceDistinguish.class)
                .setData(Uri.fromFile(file)));
        Intent next = Screens.nextStarted(distinguish, 20000);
        assertEquals(FaceComputeResultFail.class.getName(), next.getComponent().getClassName());
        assertEquals("IMAGE_ERROR_UNSUPPORTED_FORMAT", next.getStringExtra(FaceComputeResultFail.FACE_COMPUTE_RESULT_FAIL_EXTRA));

        Activity fail = Screens.start(next);
        // The failure page must show the string resource more_people_do_again.
        assertTrue(Screens.texts(fail).contains(fail.getString(R.string.more_people_do_again)));
    }
}
