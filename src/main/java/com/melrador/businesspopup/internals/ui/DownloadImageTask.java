/*
 * AsyncTask that fetches the image at one URL off the main thread, optionally blurs it, then on
 * the main thread shows it in an ImageView or falls back to a first-letter placeholder. The caller
 * passes the widgets at construction and the URL to execute.
 */
package com.melrador.businesspopup.internals.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.businesspopup.helpers.BlurImages;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, String, Bitmap> {
    ImageView m_ImageView;
    Context m_Context;
    boolean m_BlurPicture;
    RelativeLayout m_ParentRelativeLayout;
    TextView m_FirstLetterTextView;

    /**
     * Without a parent layout or letter view, onPostExecute only toggles the image view.
     */
    public DownloadImageTask(Context context, ImageView bmImage, boolean blurPicture)
    {
        this(context, bmImage, blurPicture, null, null);
    }

    public DownloadImageTask(Context context, ImageView bmImage,
                             boolean blurPicture, RelativeLayout parentRelativeLayout, TextView firstLetterTextView)
    {
        m_Context = context;
        m_ImageView = bmImage;
        m_BlurPicture = blurPicture;
        m_ParentRelativeLayout = parentRelativeLayout;
        m_FirstLetterTextView = firstLetterTextView;
    }

    protected Bitmap doInBackground(String... urlsList)
    {
        // Only the first argument is read.
        String urldisplay = urlsList[0];
        Bitmap bitmap;
        InputStream in = null;
        try
        {
            in = new URL(urldisplay).openStream();
            // decodeStream returns null for data it cannot decode, which leads to the failure
            // branch in onPostExecute.
            bitmap = BitmapFactory.decodeStream(in);

            if (m_BlurPicture)
            {
                // The blur radius is fixed at 6 and is applied only when the task was built with
                // blurPicture.
                bitmap = BlurImages.BlurRenderScript(m_Context, bitmap, 6);
            }

        } catch (Exception e)
        {
            // Any failure, including a null or malformed URL or a network error, produces null
            // instead of propagating.
            bitmap = null;
        } finally
        {
            if (in != null)
            {
                try
                {
                    // Close errors are ignored so they cannot replace an already decoded bitmap.
                    in.close();
                } catch (Exception ignored)
                {
                }
            }
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result)
    {
        // show image only if result is not null
        if (result != null)
        {
            m_ImageView.setImageBitmap(result);
            m_ImageView.setVisibility(View.VISIBLE);

            // if parent relative layout and text view are not null
            if (m_FirstLetterTextView != null && m_ParentRelativeLayout != null)
            {
                // hide text
                m_FirstLetterTextView.setVisibility(View.INVISIBLE);

                // show parent relative layout
                m_ParentRelativeLayout.setVisibility(View.VISIBLE);
            }

            if (m_BlurPicture)
            {
                // A blurred image gets a transparent background.
                m_ImageView.setBackgroundColor(Color.TRANSPARENT);
            }
        } else
        {
            // hide image when download failed
            m_ImageView.setVisibility(View.INVISIBLE);

            // if parent relative layout and text view are not null and text is not empty
            if (m_FirstLetterTextView != null && m_ParentRelativeLayout != null
                    && !TextUtils.isEmpty(m_FirstLetterTextView.getText()))
            {
                // The image view is made visible again, undoing the INVISIBLE above, so the empty
                // image view and the letter are both shown; without a letter the parent layout
                // keeps whatever visibility the caller gave it.
                m_ImageView.setVisibility(View.VISIBLE);

                m_FirstLetterTextView.setVisibility(View.VISIBLE);

                // show parent relative layout
                m_ParentRelativeLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
