/*
 * Drives the camera for barcode scanning as a process-wide singleton. openDriver must run first:
 * it opens the back camera, picks the preview size closest to the portrait screen and turns the
 * display by 90 degrees. While previewing, requestPreviewFrame and requestAutoFocus each deliver
 * one message to the handler passed in. buildLuminanceSource crops a frame to the on-screen
 * scanning square.
 */
package com.jalnevo.ynf.sweep.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.DeviceInfo;

import java.io.IOException;

/**
 * 扫码用的相机：竖屏预览，按请求取单帧预览数据并定时自动对焦
 */
public final class CameraManager {

    /**
     * The auto-focus result is delivered after this delay, so a receiver that requests again on
     * each message refocuses about every 1.5 s.
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    /** 竖屏的屏幕尺寸：x 为短边，y 为长边 */
    private Point screenResolution;
    /** 相机预览尺寸（横向）：x 为宽，y 为高 */
    private Point cameraResolution;
    private Rect framingRect;
    private boolean previewing;

    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Being synchronized, concurrent first calls still create only one instance, and it is built
     * on the application instance rather than on an activity.
     */
    public static synchronized CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager(YNFApplication.INSTANCE);
        }
        return cameraManager;
    }

    /**
     * 打开后置摄像头，设置预览尺寸（与屏幕最接近的尺寸）和竖屏方向
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when the device has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
            camera.setPreviewDisplay(holder);

            Point screen = getScreenResolution();
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // Preview sizes are landscape, so width is compared with the screen's long side
                // and height with the short side. On a 1080x1920 screen, 1920x1080 scores 0 and
                // 1280x720 scores 640 + 360 = 1000. The lowest score wins, and on a tie the size
                // listed first stays.
                int diff = Math.abs(size.width - screen.y) + Math.abs(size.height - screen.x);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
            camera.setParameters(parameters);
            // Only the on-screen preview is rotated; frame data in onPreviewFrame stays in the
            // camera's landscape orientation.
            camera.setDisplayOrientation(90);

            // The size is read back from the camera so that cameraResolution matches what the
            // camera actually uses, because the frame callback and the crop mapping depend on it.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(previewSize.width, previewSize.height);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // The one-shot callback is cleared and both handlers are nulled, so a frame or focus
            // callback arriving after the stop posts nothing.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 取一帧预览数据，发给 handler：what=message, arg1=宽, arg2=高, obj=数据
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            // Only one frame request is pending at a time; a second request before the frame
            // arrives replaces the handler and message.
            previewHandler = handler;
            previewMessage = message;
            // The callback is one-shot and is removed after one frame, so the caller must ask
            // again for every frame.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 自动对焦，完成后隔一段时间通知 handler
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            camera.autoFocus(autoFocusCallback);
        }
    }

    /**
     * 屏幕上的扫描框：水平居中的正方形，边长为屏幕宽度的 3/5
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenResolution();
            // On a 1080x1920 screen: side 648, left (1080 - 648) / 2 = 216, top (1920 - 648) / 3 =
            // 424, giving 216,424 to 864,1072. Because top takes a third of the spare height, the
            // box sits above centre.
            int side = screen.x * 3 / 5;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 扫描框在旋转成竖屏后的预览帧中的位置
     */
    private Rect getFramingRectInPreview() {
        Rect rect = new Rect(getFramingRect());
        Point screen = getScreenResolution();
        // Horizontal edges scale by the preview's short side over the screen width, and vertical
        // edges by its long side over the screen height, matching a frame rotated to portrait.
        // With a 1280x720 preview, 216,424,864,1072 becomes 144,282,576,714, with integer division
        // rounding down. This needs cameraResolution, which only openDriver sets.
        rect.left = rect.left * cameraResolution.y / screen.x;
        rect.right = rect.right * cameraResolution.y / screen.x;
        rect.top = rect.top * cameraResolution.x / screen.y;
        rect.bottom = rect.bottom * cameraResolution.x / screen.y;
        return rect;
    }

    /**
     * 只取扫描框内的亮度数据（data 为已旋转成竖屏的预览帧）
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        // The crop must lie inside width x height, or zxing throws IllegalArgumentException; the
        // final false means no horizontal mirroring.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }

    private Point getScreenResolution() {
        if (screenResolution == null) {
            screenResolution = new Point(DeviceInfo.getScreenShortSide(context), DeviceInfo.getScreenLongSide(context));
        }
        return screenResolution;
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                // arg1 and arg2 carry the landscape preview width and height from
                // cameraResolution, and obj is the raw frame. The handler is then cleared, so each
                // request sends one message.
                previewHandler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                // The Boolean success travels as obj, and the message is delayed by
                // AUTO_FOCUS_INTERVAL_MS before it is delivered.
                autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };
}
