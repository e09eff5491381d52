/*
 * Converts an Android Bitmap into a ZXing luminance source so that still images can be scanned for
 * codes. The constructor reads every ARGB pixel once and stores one grey byte per pixel in
 * row-major order. getRow copies one slice of that array, and getMatrix hands out the whole array.
 */
package com.jalnevo.ynf.sweep.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 图片的亮度数据，用于识别相册图片中的二维码
 */
public class BitmapLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // 亮度取 (R + 2G + B) / 4，与 zxing 的 RGBLuminanceSource 相同
        luminances = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int r = (pixel >> 16) & 0xff;
            // Shifting right by 7 and masking with 0x1fe gives twice the green value in one step;
            // for example, green 0x80 becomes 0x100, which is 256. The sum (R + 2G + B) / 4 then
            // stays within 0..255; white gives (255 + 510 + 255) / 4 = 255.
            int g2 = (pixel >> 7) & 0x1fe;
            int b = pixel & 0xff;
            luminances[i] = (byte) ((r + g2 + b) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at offset y * width. A caller buffer that is null or shorter than width is
        // replaced by a new array, so the returned array may not be the one passed in.
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, not a copy, so a caller that writes to it changes
        // what later getRow calls return.
        return luminances;
    }
}
