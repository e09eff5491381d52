/*
 * Picks camera preview and picture sizes from the lists a camera reports, through a lazily created
 * shared instance. Both pickers copy the list, sort it by width then height ascending, and return
 * the first size whose aspect ratio is within 0.03 of the target and that is wide enough; they
 * differ in their fallback. getPictureSize derives its target ratio from the preview width and
 * height it is given.
 */
package com.jalnevo.ynf.face;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机参数选择：预览尺寸、图片尺寸
 */
public class CameraParamsUtil {
    private static CameraParamsUtil instance;

    /** 宽高比允许的误差 */
    private static final float RATIO_TOLERANCE = 0.03f;

    private final Comparator<Camera.Size> sizeComparator = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Orders by width, and by height when widths tie, so scanning from the front finds the
            // smallest match.
            return lhs.width == rhs.width ? lhs.height - rhs.height : lhs.width - rhs.width;
        }
    };

    private CameraParamsUtil() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized CameraParamsUtil getInstance() {
        if (instance == null) {
            instance = new CameraParamsUtil();
        }
        return instance;
    }

    /**
     * 预览尺寸：宽高比与 ratio 相同且宽度不小于 minWidth 的最小尺寸，没有时取最小的尺寸
     */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, float ratio, int minWidth) {
        List<Camera.Size> sorted = sort(sizes);
        for (Camera.Size size : sorted) {
            if (size.width >= minWidth && equalRatio(size, ratio)) {
                return size;
            }
        }
        // An empty input list makes get(0) throw IndexOutOfBoundsException; the same holds for the
        // fallback in getPictureSize.
        return sorted.get(0);
    }

    /**
     * 图片尺寸：与预览尺寸宽高比相同且不小于预览尺寸的最小尺寸，没有时取最大的尺寸
     */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int previewWidth, int previewHeight) {
        List<Camera.Size> sorted = sort(sizes);
        // Float division avoids integer truncation, e.g. preview 1920x1080 gives 1.778; 1280x720
        // then passes the ratio test and 1600x1200 (1.333) does not.
        float ratio = (float) previewWidth / previewHeight;
        for (Camera.Size size : sorted) {
            if (size.width >= previewWidth && equalRatio(size, ratio)) {
                return size;
            }
        }
        return sorted.get(sorted.size() - 1);
    }

    /**
     * 拍照参数：最高的 JPEG 质量
     */
    public void applyParameters(Camera.Parameters parameters) {
        parameters.setJpegQuality(100);
    }

    private List<Camera.Size> sort(List<Camera.Size> sizes) {
        // Sorts a copy so the caller's list keeps its order.
        List<Camera.Size> sorted = new ArrayList<Camera.Size>(sizes);
        Collections.sort(sorted, sizeComparator);
        return sorted;
    }

    private boolean equalRatio(Camera.Size size, float ratio) {
        return Math.abs((float) size.width / size.height - ratio) <= RATIO_TOLERANCE;
    }
}
