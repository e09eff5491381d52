/*
 * Blurs a copy of the bitmap by running a sliding-window box blur over packed ARGB ints, first
 * horizontally and then vertically, three times, which approximates a Gaussian. Two full-size int
 * arrays take turns: each horizontal pass writes into buffer, and each vertical pass writes back
 * into pixels, so pixels holds the result after the loop.
 */
package com.jalnevo.ynf.weex.adapter;

import android.graphics.Bitmap;

/**
 * 图片模糊：横竖方向各做三遍盒式模糊（近似高斯），返回新的位图，原图不变
 */
public class BlurTool {
    private static final int PASSES = 3;

    public static Bitmap blur(Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < PASSES; i++) {
            // The horizontal pass treats each of the height rows as a line of width pixels spaced
            // one apart, with rows starting width apart. The vertical call swaps these so each
            // column is a line with pixels spaced width apart.
            boxBlur(pixels, buffer, height, width, 1, width, radius);
            boxBlur(buffer, pixels, width, height, width, 1, radius);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 沿一个方向的盒式模糊：lines 行，每行 length 个像素，像素间隔 step，行间隔 lineStep；边缘取端点像素
     */
    private static void boxBlur(int[] in, int[] out, int lines, int length, int step, int lineStep, int radius) {
        // With radius 2, size is 5. The window is seeded with offsets -2 to 2, and clamping makes
        // -2 and -1 read pixel 0. After each output the window slides by adding index i+radius+1
        // and removing index i-radius. A radius of 0 copies every pixel unchanged.
        int size = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[base + clamp(k, length) * step];
                // Alpha uses >>> so the top byte stays unsigned, while the other channels are
                // masked after the shift.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates, so each channel average rounds down and stays within
                // 0 to 255.
                out[base + i * step] = ((a / size) << 24) | ((r / size) << 16) | ((g / size) << 8) | (b / size);
                int leaving = in[base + clamp(i - radius, length) * step];
                int entering = in[base + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : index >= length ? length - 1 : index;
    }
}
