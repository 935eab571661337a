/*
 * Blurs a bitmap into a Drawable by averaging each channel, alpha included, over a sliding window.
 * Each pass blurs rows and writes them transposed, so two passes cover both directions and restore
 * the orientation. Repeating the pair three times approximates a Gaussian blur.
 */
package com.qualeria.jingan.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 盒式模糊：多次水平、垂直方向的均值模糊
 */
public class BoxBlurFilter {

	/** 模糊半径(像素) */
	private static final int RADIUS = 10;
	/** 模糊次数 */
	private static final int ITERATIONS = 3;

	/**
	 * The input bitmap is only read; a new ARGB_8888 bitmap is returned.
	 */
	public static Drawable BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] inPixels = new int[width * height];
		int[] outPixels = new int[width * height];
		bmp.getPixels(inPixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < ITERATIONS; i++) {
			// 每次按行模糊并转置输出，两次后回到原方向
			blur(inPixels, outPixels, width, height, RADIUS);
			// The second call swaps width and height because its input is the transposed output of
			// the first.
			blur(outPixels, inPixels, height, width, RADIUS);
		}
		// After an even number of transposes, inPixels holds the result in its original width x
		// height layout.
		Bitmap bitmap = Bitmap.createBitmap(inPixels, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * 对in的每一行(width x height)做均值模糊，结果转置写入out(height x width)
	 */
	private static void blur(int[] in, int[] out, int width, int height, int radius) {
		// Radius 10 gives a 21-pixel window. Each channel sum is divided by 21 with truncation.
		int size = radius * 2 + 1;
		int last = width - 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			// 窗口初始为 [-radius, radius]，越界取边缘像素
			for (int i = -radius; i <= radius; i++) {
				// Clamping repeats edge pixels: with radius 10 at the row start, index 0 is
				// counted 11 times.
				int p = in[row + Math.min(Math.max(i, 0), last)];
				sa += (p >>> 24) & 0xff;
				sr += (p >> 16) & 0xff;
				sg += (p >> 8) & 0xff;
				sb += p & 0xff;
			}
			int outIndex = y;
			for (int x = 0; x < width; x++) {
				// Writing to y + x*height stores column y of the transposed image.
				out[outIndex] = ((sa / size) << 24) | ((sr / size) << 16)
						| ((sg / size) << 8) | (sb / size);
				outIndex += height;
				// 窗口右移一格：加入 x+radius+1，移出 x-radius
				int pIn = in[row + Math.min(x + radius + 1, last)];
				int pOut = in[row + Math.max(x - radius, 0)];
				// Adding the entering pixel and subtracting the leaving one keeps each step
				// constant-time whatever the radius.
				sa += ((pIn >>> 24) & 0xff) - ((pOut >>> 24) & 0xff);
				sr += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
				sg += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
				sb += (pIn & 0xff) - (pOut & 0xff);
			}
		}
	}
}
