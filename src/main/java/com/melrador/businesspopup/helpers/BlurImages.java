package com.melrador.businesspopup.helpers;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs pictures for the popups' backgrounds. The blur is computed in Java, two box-blur passes
 * (rows, then columns) over the pixels, so it needs no RenderScript.
 */
public class BlurImages
{
	/**
	 * Returns a new blurred bitmap; the given one is left as it is. The radius is in pixels.
	 */
	public static Bitmap BlurRenderScript(Context context, Bitmap bitmap, int radius)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		int[] blurred = new int[pixels.length];
		BoxBlur(pixels, blurred, width, height, 1, width, radius);
		BoxBlur(blurred, pixels, height, width, width, 1, radius);

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	/**
	 * Averages each pixel with its neighbours up to radius away along a line. The lines start
	 * lineStep apart and their pixels lie step apart.
	 */
	private static void BoxBlur(int[] from, int[] to, int length, int lines, int step, int lineStep, int radius)
	{
		for (int line = 0; line < lines; line++)
		{
			int start = line * lineStep;
			for (int i = 0; i < length; i++)
			{
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++)
				{
					int pixel = from[start + j * step];
					a += pixel >>> 24;
					r += (pixel >> 16) & 0xff;
					g += (pixel >> 8) & 0xff;
					b += pixel & 0xff;
					count++;
				}
				to[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
			}
		}
	}
}
