/*
 * Feeds codes to the sweep screen the two ways a phone would, as an NV21 preview frame from the
 * camera or as an image picked from the gallery, and checks which screen each code opens or that
 * the not-found dialog appears. setUp grants camera and storage permissions, silences the phone
 * and adds a barcode product 9901 to the backend's goods through reflection, and tearDown removes
 * it. openCamera and showToCamera reach into CameraManager for its camera, preview size and
 * framing rect, so the drawn code lands inside the scanned area. pickFromGallery writes the image
 * through the media provider and hands its uri back as the pick result.
 */
package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.app.util.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.sweep.camera.CameraManager;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** The QR sweep: codes from a camera frame or a gallery image, and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SweepCodeTest {
    /**
     * The barcode given to product 9901; it has 13 digits, the length an EAN-13 code takes.
     */
    private static final String BRAND_SN = "6936024500018";
    private Map<String, JSONObject> goods;

    @Before
    public void setUp() throws Exception {
        // Granted up front, so the sweep screen's permission checks pass for the camera and for
        // reading the gallery file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a silent phone: the screen plays no beep
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The store keeps its goods in a private map, reached by reflection; it is the live map,
        // so entries added here show up in what the backend returns.
        Field field = BackendListener.server().store().getClass().getDeclaredField("goods");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, JSONObject> all = (Map<String, JSONObject>) field.get(BackendListener.server().store());
        goods = all;
        // Product 101 serves as a template; the id, barcode and name are then set on the clone.
        JSONObject brand = (JSONObject) goods.get("101").clone();
        brand.put("id", "9901");
        brand.put("goods_sn", BRAND_SN);
        brand.put("goods_name", "品牌条码面膜");
        goods.put("9901", brand);
    }

    @After
    public void tearDown() {
        // Removes the added product so other tests see the store's own goods; changes made to it,
        // such as is_on_sale, go with it.
        goods.remove("9901");
    }

    @Test
    public void brandBarcodeOnSaleOpensGoodsDetail() throws Exception {
        Activity sweep = openCamera();
        showToCamera(BarcodeFormat.EAN_13, BRAND_SN);
        Intent next = Screens.nextStarted(sweep, 20000);
        assertEquals("android.intent.action.GoodsDetail", next.getAction());
        assertEquals("9901", next.getStringExtra("jump_to_goods_detail_goods_id"));
        assertNull("only the detail opens", shadowOf(sweep).getNextStartedActivity());
    }

    @Test
    public void brandBarcodeOffSaleOpensTheProductCard() throws Exception {
        // Set on the stored product before the scan, so the backend's lookup reports it as off
        // sale.
        goods.get("9901").put("is_on_sale", "0");
        Activity sweep = openCamera();
        showToCamera(BarcodeFormat.EAN_13, BRAND_SN);
        Intent next = Screens.nextStarted(sweep, 20000);
        assertEquals("android.intent.action.Commodity", next.getAction());

        Activity card = Screens.start(next);
        assertTrue(Screens.texts(card).contains("品牌条码面膜"));
        assertTrue(Screens.texts(card).contains("保质期\n36月")); // its shelf life of 3年
    }

    @Test
    public void appLinkFromTheCameraOpensItsScreen() throws Exception {
        Activity sweep = openCamera();
        showToCamera(BarcodeFormat.QR_CODE, "ynfapp://jump?action=2&data=102");
        Intent next = Screens.nextStarted(sweep, 20000);
        assertEquals("android.intent.action.GoodsDetail", next.getAction());
        assertEquals("102", next.getStringExtra("jump_to_goods_detail_goods_id"));
    }

    @Test
    public void webLinkFromTheCameraOpensSweepResult() throws Exception {
        Activity sweep = openCamera();
        // A web address rather than an app link goes to SweepResult, with a flag marking the page
        // as the shop's own.
        showToCamera(BarcodeFormat.QR_CODE, "https://m.yunifang.com/h/code.html?code=8");
        Intent next = Screens.nextStarted(sweep, 20000);
        assertEquals("android.intent.action.SweepResult", next.getAction());
        assertTrue(next.getBooleanExtra("JUMP_TO_SWEEPRESULTACTIVITY_ISYUNIFANG", false));

        Activity page = Screens.start(next);
        WebView web = findWebView(page.getWindow().getDecorView());
        assertEquals("https://m.yunifang.com/h/code.html?code=8", shadowOf(web).getLastLoadedUrl());
        // its close button leaves the page for home
        assertTrue(Screens.texts(page).contains("关闭"));
        page.findViewById(R.id.ibtn_title_close).performClick();
        assertEquals("android.intent.action.Home", Screens.nextStarted(page, 5000).getAction());
        assertTrue(page.isFinishing());
    }

    @Test
    public void sweepResultWarnsOfAPageNotTheShops() {
        // The flag is false here, which is what should make the page show the warning line checked
        // below.
        Activity page = Screens.start(new Intent("android.intent.action.SweepResult")
                .putExtra("JUMP_TO_SWEEPRESULTACTIVITY_URL", "https://example.com/code.html")
                .putExtra("JUMP_TO_SWEEPRESULTACTIVITY_ISYUNIFANG", false));
        assertTrue(Screens.texts(page).contains("非官方页面，请注意安全"));
    }

    @Test
    public void appLinkInAGalleryImageOpensItsScreen() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // The encoder is asked for a 160 by 160 code, drawn from (20, 20) on a 200 by 200 white
        // image, which leaves a white margin of 20 pixels on each side.
        BitMatrix code = new MultiFormatWriter().encode("ynfapp://jump?action=2&data=103", BarcodeFormat.QR_CODE, 160, 160);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                image.setPixel(20 + x, 20 + y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        Activity sweep = pickFromGallery(image);
        Intent next = Screens.nextStarted(sweep, 20000);
        assertEquals("android.intent.action.GoodsDetail", next.getAction());
        assertEquals("103", next.getStringExtra("jump_to_goods_detail_goods_id"));
    }

    @Test
    public void galleryImageWithoutACodeSaysNothingWasFound() throws Exception {
        Bitmap image = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A flat colour carries no code, so decoding should find nothing.
        image.eraseColor(Color.rgb(200, 120, 90));
        final Activity sweep = pickFromGallery(image);
        // Each poll idles 100 ms, so the main looper runs what the decode posted before the dialog
        // is read.
        Screens.until(() -> {
            Screens.idle(100);
            return dialogText().contains(sweep.getString(R.string.sweep_not_find));
        }, 15000);
        assertNull(shadowOf(sweep).getNextStartedActivity());
    }

    @Test
    public void galleryImageWhoseFileCannotBeReadSaysNothingWasFound() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a phone, a file that can't be read gives no bitmap
        // A null image leaves the gallery row pointing at a path with no file behind it.
        final Activity sweep = pickFromGallery(null);
        Screens.until(() -> {
            Screens.idle(100);
            return dialogText().contains(sweep.getString(R.string.sweep_not_find));
        }, 15000);
        assertNull(shadowOf(sweep).getNextStartedActivity());
    }

    /**
     * Text of the most recent dialog, or empty when none was shown or it has been dismissed; the
     * text of each TextView is followed by a newline, in depth-first order.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof android.widget.TextView) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * A depth-first search that returns the first WebView at or below view, or null when there is
     * none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the sweep screen and lets the device create its preview surface, which opens the camera. */
    private static Activity openCamera() {
        Activity sweep = Screens.start(new Intent("android.intent.action.SweepCode"));
        SurfaceView surface = sweep.findViewById(R.id.sweep_surfaceView);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake holder does not announce a surface by itself; calling surfaceCreated
        // on each registered callback plays the device's part, and the screen opens the camera in
        // response.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Runs the tasks already posted to the main looper, such as those that surfaceCreated
        // started.
        Screens.idle(0);
        return sweep;
    }

    /** The camera delivers a landscape preview frame (NV21) showing the code inside the scan frame. */
    private static void showToCamera(BarcodeFormat format, String text) throws Exception {
        CameraManager manager = CameraManager.get();
        // Private fields read reflectively: the open camera, and the preview size of the landscape
        // frame.
        Camera camera = (Camera) field(manager, "camera");
        Point resolution = (Point) field(manager, "cameraResolution");
        Method inPreview = CameraManager.class.getDeclaredMethod("getFramingRectInPreview");
        inPreview.setAccessible(true);
        // The scan frame mapped to preview coordinates; its left and top place the code inside the
        // rotated picture below.
        Rect rect = (Rect) inPreview.invoke(manager);
        int width = resolution.x;
        int height = resolution.y;
        // the portrait picture (height wide, width tall) the decoder gets after rotating the frame
        BitMatrix code = new MultiFormatWriter().encode(text, format, rect.width(), rect.height());
        // NV21 holds a full-size luminance plane followed by a half-size interleaved chroma plane,
        // hence width*height*3/2 bytes; only luminance is filled and the chroma bytes stay 0. A
        // 1280 by 720 preview gives 921600 luminance bytes out of 1382400.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Turning the landscape frame a quarter turn clockwise sends pixel (x, y) to
                // portrait column height-1-y and row x; with a height of 720, landscape row 0
                // becomes portrait column 719.
                int col = height - 1 - y;
                // A pixel is dark only when its portrait position falls inside the code placed at
                // the rect's left and top; every other pixel stays white.
                boolean black = x >= rect.top && x < rect.top + code.getHeight() && col >= rect.left
                        && col < rect.left + code.getWidth() && code.get(col - rect.left, x - rect.top);
                // Luminance is stored row by row, so pixel (x, y) sits at x + y*width; 0 is black
                // and 255 is white.
                frame[x + y * width] = (byte) (black ? 0 : 255);
            }
        }
        // The frame is delivered only once the preview is running, after the camera has been
        // opened and started.
        Screens.until(() -> shadowOf(camera).isPreviewing(), 5000);
        // Hands the frame to the preview callback the screen registered, as a camera would.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Taps "album" under the scan frame, and the gallery returns the saved image (null: the gallery lists it, its file is gone). */
    private static Activity pickFromGallery(Bitmap image) throws Exception {
        Activity sweep = Screens.start(new Intent("android.intent.action.SweepCode"));
        // the image is in the device's gallery (its media provider)
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "sweep.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The provider's row for the new image; its DATA column gives the file path where the
        // image is written next.
        Uri uri = sweep.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor row = sweep.getContentResolver().query(uri, null, null, null, null)) {
            row.moveToFirst();
            path = row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        // The folder may not exist yet in the test's file system, and FileOutputStream needs it
        // to.
        new File(path).getParentFile().mkdirs();
        if (image != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        android.view.View frame = sweep.findViewById(R.id.sweep_view);
        float x = frame.getWidth() / 2f;
        // The tap lands at the view's horizontal centre, 85 dp below the bottom of the scan frame,
        // where the view takes a touch as the album tap.
        float y = CameraManager.get().getFramingRect().bottom + DensityUtil.dpToPx(sweep, 85.0F);
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down event alone is expected to start the picker, which this line reads back.
        Intent pick = shadowOf(sweep).getNextStartedActivityForResult().intent;
        // The same start is taken off the plain started-activity queue, so later
        // getNextStartedActivity checks see only screens that the result opens.
        shadowOf(sweep).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns RESULT_OK with the row's uri as data, as the gallery would after a pick.
        shadowOf(sweep).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return sweep;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, and throws
        // NoSuchFieldException when the field is not declared there.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
