/*
 * SurfaceView that a camera preview draws into; it configures its holder once in the constructor
 * and, through its own callback, stops the shared camera preview when the surface goes away.
 */
package com.jalnevo.ynf.face;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 人脸拍照的相机预览视图，视图销毁时停止预览
 */
public class FaceSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder;

    public FaceSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceHolder = getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // The push-buffer type is what older platform versions require for camera preview; newer
        // ones set it themselves.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    /**
     * Surface creation and size changes are ignored.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the preview of the shared FaceCameraManager instance whenever the surface is
        // destroyed.
        FaceCameraManager.getInstance().stopPreview();
    }
}
