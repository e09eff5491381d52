/*
 * Runs the camera scan loop across two threads. This handler, on the creating thread, reacts to
 * focus, success and failure messages, while a private HandlerThread decodes preview frames with
 * one shared MultiFormatReader. The constructor starts the preview and calls restartPreview, which
 * asks CameraManager to deliver a frame to the decode handler. Each failed frame posts
 * MSG_DECODE_FAILED back here, and that requests the next frame while previewing is true. A
 * success clears previewing and passes the result plus a thumbnail to SweepCode.handleDecode, so
 * scanning stays stopped until restartPreview runs again; quitSynchronously stops the camera and
 * ends the decode thread.
 */
package com.jalnevo.ynf.sweep.decoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.jalnevo.ynf.home.SweepCode;
import com.jalnevo.ynf.sweep.camera.CameraManager;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫码流程：取预览帧交给解码线程，解码失败再取下一帧，成功后交给 SweepCode 处理
 */
public final class CaptureHandler extends Handler {

    /**
     * MSG_DECODE is sent to the decode thread's handler; the other three codes come back to this
     * handler.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_AUTO_FOCUS = 2;
    private static final int MSG_DECODE_SUCCEEDED = 3;
    private static final int MSG_DECODE_FAILED = 4;

    private static final String BARCODE_BITMAP = "barcode_bitmap";

    /** 未指定时识别二维码和商品常用的条形码 */
    private static final BarcodeFormat[] DEFAULT_FORMATS = {BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF};

    private final SweepCode activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /** 正在取帧识别；识别成功或退出后为 false */
    private boolean previewing;

    /**
     * The context must be a SweepCode, or the cast throws ClassCastException. A null or empty
     * format list falls back to DEFAULT_FORMATS, and a null characterSet simply adds no charset
     * hint.
     */
    public CaptureHandler(Context context, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        activity = (SweepCode) context;

        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>(Arrays.asList(DEFAULT_FORMATS));
        }
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The reader calls this during decodeWithState, which runs on the decode thread. Posting
        // to this handler moves the scan-frame view update onto this handler's thread.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(final ResultPoint point) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        activity.getSweepFrameView().addPossibleResultPoint(point);
                    }
                });
            }
        });
        reader.setHints(hints);

        decodeThread = new HandlerThread("SweepDecode");
        decodeThread.start();
        // Only MSG_DECODE is acted on here. decode takes the frame bytes from obj, the width from
        // arg1 and the height from arg2.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };

        // A newly built handler has previewing set to false, so restartPreview always issues the
        // first frame and focus requests here.
        CameraManager.get().startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTO_FOCUS:
                // Focus requests form a loop: this handler and MSG_AUTO_FOCUS are handed back to
                // CameraManager each time. The loop ends once previewing is false.
                if (previewing) {
                    CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_DECODE_SUCCEEDED:
                // Clearing previewing before the hand-off means late failure messages no longer
                // request frames, and the focus loop stops.
                previewing = false;
                Bitmap barcode = msg.getData().getParcelable(BARCODE_BITMAP);
                activity.handleDecode((Result) msg.obj, barcode);
                break;
            case MSG_DECODE_FAILED:
                // This guard keeps a failure that arrives after a success or a quit from
                // restarting frame requests.
                if (previewing) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重新开始取帧识别
     */
    public void restartPreview() {
        // The guard stops a second frame-request loop from starting if this is called while a scan
        // is already running.
        if (!previewing) {
            previewing = true;
            CameraManager.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
            CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
            activity.drawSweepFrame();
        }
    }

    /**
     * 停止预览并等解码线程结束
     */
    public void quitSynchronously() {
        // The order of these steps matters. Clearing previewing first makes pending messages stop
        // their loops. The decode thread is then quit and joined, so no decode is running once
        // this returns. Finally, any messages still queued on this handler are dropped. An
        // interrupt during the join is swallowed.
        previewing = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
        }
        removeCallbacksAndMessages(null);
    }

    /**
     * 解码一帧：预览帧是横向的，先旋转成竖屏，再只识别扫描框内的部分
     */
    private void decode(byte[] data, int width, int height) {
        // Rotates the frame 90 degrees clockwise: pixel (x, y) of a width-by-height frame moves to
        // row x, column height-1-y of an image that is height pixels wide. For example, with width
        // 4 and height 3, pixel (0,0) lands at index 2. Only the first width*height bytes of data
        // are read.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // Width and height are passed swapped so that they match the rotated buffer.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, height, width);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧没有识别到
        } finally {
            // reset runs in finally so the reader's per-frame state is cleared whether or not
            // decoding threw.
            reader.reset();
        }

        if (result != null) {
            Message message = obtainMessage(MSG_DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            // The thumbnail comes from the same cropped source that was decoded. It travels to
            // this handler in the message's Bundle under BARCODE_BITMAP.
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(source.renderThumbnail(),
                    source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            sendEmptyMessage(MSG_DECODE_FAILED);
        }
    }
}
