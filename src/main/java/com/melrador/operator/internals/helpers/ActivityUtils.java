/*
 * Static helpers that style an Activity's window and task entry, spin a view, and assign window
 * enter and exit transitions. Each Activity helper acts only on API 21 (Lollipop) or later and
 * returns early on a null activity, so callers can call them unconditionally on older devices.
 * RotateClickedItem instead reports completion through the RotationState callback, which fires
 * whether or not an animation actually ran.
 */
package com.melrador.operator.internals.helpers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.melrador.operator.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils
{
    public static void SetStatusBarBackground(final Activity activity, final int statusBarColor)
    {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
        {
            if (activity == null) return;

            try
            {
                final Window window = activity.getWindow();
                // Drawing the system bar backgrounds must be enabled and translucent status
                // cleared, otherwise the color given to setStatusBarColor is not shown.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(statusBarColor);
            }
            catch (final Exception ignored) {}
        }
    }

    public static void SetAppTitle(final Activity activity, final int titleBarColor, final int iconResource)
    {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
        {
            if (activity == null) return;
            // Decodes the icon resource into the bitmap shown with the task in recents; no label
            // is passed, only the icon and color.
            final Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),iconResource);
            final ActivityManager.TaskDescription task_description = new ActivityManager.TaskDescription(null, bm, titleBarColor);
            activity.setTaskDescription(task_description);
            bm.recycle();
        }
    }

    /**
     * Callback told when RotateClickedItem is done, so callers can chain follow-up work after the
     * spin.
     */
    public interface RotationState
    {
        void RotationFinished();
    }

    public static void RotateClickedItem(final View viewToRotate, final RotationState rotationStateListener)
    {
        // Property animators need API 11, so on older versions, as with a null view below, the
        // listener is called at once and synchronously instead of after an animation.
        if (Build.VERSION.SDK_INT < 11)
        {
            if (rotationStateListener != null)
                rotationStateListener.RotationFinished();

            return;
        }

        if (viewToRotate == null)
        {
            if (rotationStateListener != null)
                rotationStateListener.RotationFinished();

            return;
        }

        final TimeInterpolator mInterpolator = new LinearInterpolator();
        final AnimatorSet animSet = new AnimatorSet();
        final List<Animator> anims = new ArrayList<>();
        // Rotates the view from 180 to 360 degrees, a half turn; 180 ms with a linear interpolator
        // gives a steady 1 degree per millisecond.
        anims.add(ObjectAnimator.ofFloat(viewToRotate, "rotation", 180.f, 360.f));
        animSet.playTogether(anims);
        animSet.setDuration(180);
        animSet.setInterpolator(mInterpolator);
        animSet.addListener(new Animator.AnimatorListener()
        {
            public void onAnimationStart(Animator animator)
            {
            }
            public void onAnimationRepeat(Animator animator)
            {
            }
            // The only callback that notifies the listener; the framework also calls
            // onAnimationEnd after a cancel, so a cancelled spin still reports completion.
            public void onAnimationEnd(Animator animation)
            {
                if (rotationStateListener != null)
                    rotationStateListener.RotationFinished();
            }
            public void onAnimationCancel(Animator animator)
            {
            }
        });

        animSet.start();
    }

    public static void SetTransition_Slide(final Activity activity)
    {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
        {
            if (activity == null) return;
            // The same inflated transition is used for both entering and exiting this window.
            final Transition slideTransition = TransitionInflater.from(activity).inflateTransition(R.transition.activity_slide);
            activity.getWindow().setEnterTransition(slideTransition);
            activity.getWindow().setExitTransition(slideTransition);
        }
    }

    public static void SetTransition_Fade(final Activity activity)
    {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
        {
            if (activity == null) return;
            // Same pattern as the slide variant, but inflated from the fade transition resource.
            final Transition slideTransition = TransitionInflater.from(activity).inflateTransition(R.transition.activity_fade);
            activity.getWindow().setEnterTransition(slideTransition);
            activity.getWindow().setExitTransition(slideTransition);
        }
    }
}
