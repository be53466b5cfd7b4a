/*
 * Callback that receives a URL, a Bitmap and a success flag for a business picture.
 */
package com.melrador.businesspopup.internals.logics;

import android.graphics.Bitmap;

public interface IBusinessPictureDownload {
    void GotBusinessPicture(String url, Bitmap bitmap, boolean isSuccessful);
}
