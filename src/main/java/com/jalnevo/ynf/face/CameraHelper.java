/*
 * Sizes for a portrait camera preview, taken from the screen's short and long sides.
 */
package com.jalnevo.ynf.face;

import android.content.Context;
import android.graphics.Point;

import com.app.util.DeviceInfo;

/**
 * 拍照预览视图的尺寸：竖屏铺满屏幕，预览宽高比取屏幕长边与短边之比
 */
public class CameraHelper {

    public static Point getSurfaceSize(Context context) {
        // Width is the short side and height the long one, e.g. a 1080x1920 screen gives
        // Point(1080, 1920) and a preview ratio of 1920/1080 ≈ 1.78.
        return new Point(DeviceInfo.getScreenShortSide(context), DeviceInfo.getScreenLongSide(context));
    }

    /** 相机预览尺寸是横向的（宽 > 高），所以比值为长边 / 短边 */
    public static float getPreviewRatio(Context context) {
        return (float) DeviceInfo.getScreenLongSide(context) / DeviceInfo.getScreenShortSide(context);
    }
}
