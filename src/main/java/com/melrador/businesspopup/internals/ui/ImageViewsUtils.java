/*
 * Frees the bitmap of an ImageView's BitmapDrawable, unless it is already recycled, and detaches
 * it from the view.
 */
package com.melrador.businesspopup.internals.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melrador.businesspopup.helpers.logger.Logger;

public class ImageViewsUtils
{
	private static String TAG()
	{
		return "ImageViewsUtils";
	}

	public static void RecycleNotNeededBitmaps(ImageView imageView)
	{
		Logger.i(TAG(), "RecycleNotNeededBitmaps Started");
		Drawable toRecycle = imageView.getDrawable();

		if (toRecycle != null && BitmapDrawable.class.isInstance(toRecycle))
		{
			BitmapDrawable drawable = (BitmapDrawable) toRecycle;
			Bitmap bm = drawable.getBitmap();
			if (bm != null && !bm.isRecycled())
			{
				bm.recycle(); // Recycle the bitmap that is no longer needed

				// The image is cleared right after recycling so the view never draws a recycled
				// bitmap; other drawable types are left untouched.
				imageView.setImageBitmap(null);
			}
		}

		Logger.i(TAG(), "RecycleNotNeededBitmaps Finished");
	}
}
