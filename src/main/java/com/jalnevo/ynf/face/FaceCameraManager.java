/*
 * Wraps the legacy android.hardware.Camera API as a single shared instance that captures one face
 * photo from the front camera. Callers run openCamera first; it calls CameraManager.onCameraOpened
 * whether or not a camera was opened. Next, startPreview sets zoom, sizes and focus and caches the
 * Camera.Parameters that getPictureWidth/Height read. takePicture then hands the JPEG to
 * jpegCallback, which rotates it, scales it and saves it to FaceTakePhoto.photoFile. stopPreview
 * pauses the camera, and release frees it and clears the field so later calls skip it.
 */
package com.jalnevo.ynf.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.face.ui.FaceTakePhoto;
import com.app.util.FileUtil;
import com.app.util.ImageUtils;

public class FaceCameraManager {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls still
     * create only one instance.
     */
    private static FaceCameraManager instance;

    private final String logTag = "FaceInterface";
    /**
     * Cached by startPreview; getPictureWidth/Height, and through them jpegCallback, rely on
     * startPreview having run on an opened camera.
     */
    private Camera.Parameters parameters;
    private Camera camera;
    private int cameraCount;

    private FaceCameraManager() {
    }

    public static synchronized FaceCameraManager getInstance() {
        if (instance == null) {
            instance = new FaceCameraManager();
        }
        return instance;
    }

    /**
     * 打开相机
     */
    public void openCamera(CameraManager cameraManager) {
        Log.i(logTag, "Camera open....");
        // Cleared first so that a failed or fruitless search leaves camera null, which
        // startPreview, stopPreview and release check.
        camera = null;
        try {
            // 获取摄像头信息
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // 获取摄像头个数
            cameraCount = Camera.getNumberOfCameras();
            // The loop does not stop at the first match: with several front-facing cameras each is
            // opened in turn and the last one is kept, and with none camera stays null.
            for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
                Camera.getCameraInfo(cameraIndex, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // 打开前置摄像头
                    camera = Camera.open(cameraIndex);
                }
            }
        } catch (Exception e) {
            Log.e(logTag, "报异常，摄像头未正常打开" + e);
        }
        Log.i(logTag, "Camera open over....");
        // Runs after both success and failure, so the listener cannot tell from this call alone
        // whether a camera is available.
        cameraManager.onCameraOpened();
    }

    /**
     * 预览
     */
    public void startPreview(SurfaceHolder holder, float PREVIEW_RATIO, int PREVIEW_H) throws Exception {
        Log.i(logTag, "doStartPreview...");
        if (camera != null) {
            try {
                // Turns only the on-screen preview 90 degrees for portrait display; JPEG bytes
                // from takePicture are not rotated by this, so jpegCallback rotates them itself.
                camera.setDisplayOrientation(90);
                parameters = camera.getParameters();

                // 设置缩放
                if (isSmoothZoomUnsupported()) {
                    parameters.setZoom(1);
                }
                // 设置图片格式
                parameters.setPictureFormat(ImageFormat.JPEG);

                // 设置预览大小
                Camera.Size previewSize = CameraParamsUtil.getInstance().getPreviewSize(parameters.getSupportedPreviewSizes(), PREVIEW_RATIO, PREVIEW_H);
                Log.i(logTag, "width =" + previewSize.height + ", height =" + previewSize.width);
                // The picture size is chosen to fit the preview size just picked, so the saved
                // photo matches what the user saw.
                Camera.Size pictureSize = CameraParamsUtil.getInstance().getPictureSize(parameters.getSupportedPictureSizes(), previewSize.width, previewSize.height);

                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                CameraParamsUtil.getInstance().applyParameters(parameters);

                // Continuous-video focus is applied only when the device lists it; otherwise the
                // default focus mode stays in effect.
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                camera.setParameters(parameters);
                camera.setPreviewDisplay(holder);
                // 开始预览
                camera.startPreview();

                // Re-read after startPreview so the logged sizes, and later
                // getPictureWidth/Height, show what the driver actually accepted.
                parameters = camera.getParameters();
                Log.i(logTag, "最终设置1:PreviewSize--With = "
                        + parameters.getPreviewSize().width + "Height = "
                        + parameters.getPreviewSize().height);
                Log.i(logTag, "最终设置2:PictureSize--With = "
                        + parameters.getPictureSize().width + "Height = "
                        + parameters.getPictureSize().height);
            } catch (Exception e) {
                // Errors are logged and shown as a toast instead of being passed to the caller.
                e.printStackTrace();
                Toast.makeText(YNFApplication.INSTANCE, "预览失败，请重试", Toast.LENGTH_LONG).show();
            }
        }
    }

    public int getPictureWidth() throws Exception {
        return parameters.getPictureSize().width;
    }

    public int getPictureHeight() throws Exception {
        return parameters.getPictureSize().height;
    }

    /**
     * 停止预览
     */
    public void stopPreview() {
        try {
            if (camera != null) {
                // The preview callback is detached before stopping, so no further frames reach it.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 停止与释放相机
     */
    public void release() {
        try {
            if (camera != null) {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                // Nulled so that repeated release calls and any later preview or stop calls do
                // nothing until openCamera runs again.
                camera = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 是否不支持缩放
     *
     * @return true - 不支持缩放<br />
     * false - 支持缩放
     */
    public boolean isSmoothZoomUnsupported() {
        boolean unsupported = false;
        try {
            // Any exception, for example from a null or released camera, is treated as zoom being
            // unsupported.
            unsupported = !camera.getParameters().isSmoothZoomSupported();
        } catch (Exception e) {
            unsupported = true;
        }
        return unsupported;
    }

    /**
     * 拍照
     */
    public void takePicture() throws Exception {
        // Needs an opened camera with a running preview; the raw slot is passed null, so only the
        // shutter and JPEG callbacks are invoked.
        camera.takePicture(shutterCallback, null, jpegCallback);
    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Log.i(logTag, "myShutterCallback:onShutter...");
        }
    };

    /**
     * Handles data for raw picture
     * 图片流未处理
     */
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(logTag, "myRawCallback:onPictureTaken...");
        }
    };

    /**
     * 图片流以JPEG格式处理
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            Log.i(logTag, "myJpegCallback:onPictureTaken...");
            Bitmap bitmap = null;
            // 用camera.takePicture()的回调方法取得图片时程序就会自动的调用这个方法
            if (data != null) {
                // The field is reached through FaceCameraManager.this because the callback's
                // camera parameter shadows it.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                FaceCameraManager.this.camera.stopPreview();
            }

            if (bitmap != null) {
                try {
                    // 旋转图片
                    Bitmap rotatedBitmap = ImageUtils.rotateBitmap(270, bitmap);
                    int newCompressWidth = 720;
                    Bitmap targetBitmap;

                    // 缩放截图
                    if (getPictureHeight() > newCompressWidth) {
                        int newCompressHeight = (int) ((float) rotatedBitmap
                                .getHeight()
                                / rotatedBitmap.getWidth() * newCompressWidth);
                        targetBitmap = ImageUtils.cropBitmap(YNFApplication.INSTANCE,
                                rotatedBitmap, newCompressWidth,
                                newCompressHeight);
                    } else {
                        targetBitmap = ImageUtils.cropBitmap(YNFApplication.INSTANCE,
                                rotatedBitmap, rotatedBitmap.getWidth(),
                                rotatedBitmap.getHeight());
                    }
                    // 回收
                    if (rotatedBitmap != null) {
                        // The rotated copy is recycled once targetBitmap exists, to free its pixel
                        // memory.
                        rotatedBitmap.recycle();
                    }

                    // Any exception in this block is dropped silently, so the photo file may not
                    // be written and nothing reports it.
                    FileUtil.saveBitmap(targetBitmap, FaceTakePhoto.photoFile);

                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Implemented by callers of openCamera to learn when the open attempt has finished.
     */
    public interface CameraManager {
        void onCameraOpened();
    }
}
