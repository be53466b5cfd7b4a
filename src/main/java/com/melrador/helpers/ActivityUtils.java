/*
 * Static helpers that adjust an Android activity's status bar, recent-apps entry, window
 * transitions and options menu, and that spin a view. Each method checks the platform level first
 * and does nothing when the feature is unavailable. RotateClickedItem instead reports completion
 * at once in that case. Every method that takes an activity ignores a null one. The methods share
 * no state, so they can be called in any order.
 */
package com.melrador.helpers;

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

import com.melrador.mystatehelperslollipop.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtils {

    /**
     * Callback told when RotateClickedItem is done, whether the animation ran or was skipped.
     */
    public interface RotationState
    {
        void RotationFinished();
    }

    /**
     * Colors the status bar on Lollipop and later; any exception from the window calls is
     * swallowed, so a styling failure never reaches the caller.
     */
    public static void SetStatusBarBackground(Activity objActivity, int StatusBarColor) {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (objActivity != null) {
                try {
                    Window window = objActivity.getWindow();
                    // The window must draw system bar backgrounds and must not have a translucent
                    // status bar, otherwise the color set below is not shown.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(StatusBarColor);
                }
                catch (Exception ignored) {
                }
            }
        }
    }
    
    /**
     * Sets the entry shown for this task in the recent-apps screen, using the decoded icon
     * resource, the given color and a null label.
     */
    public static void SetAppTitle(Activity objActivity, int TitleBarColor, int AppIconId) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(objActivity != null) {
                Bitmap Icon = BitmapFactory.decodeResource(objActivity.getResources(), AppIconId);
                ActivityManager.TaskDescription setTaskDesc = new ActivityManager.TaskDescription(null, Icon, TitleBarColor);
                objActivity.setTaskDescription(setTaskDesc);
                Icon.recycle();
            }
        }
    }
    
    /**
     * Spins the view half a turn and then calls the listener. When animation is unsupported or the
     * view is null, the listener is called straight away, so a non-null listener hears
     * RotationFinished in every path.
     */
    public static void RotateClickedItem(View viewToRotate, final RotationState rotationStateListener) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
           if(rotationStateListener != null) {
               rotationStateListener.RotationFinished();
           }
           return;
        }

        if (viewToRotate == null) {
            if(rotationStateListener != null) {
                rotationStateListener.RotationFinished();
            }
            return;
        }
        
        TimeInterpolator mInterpolator;

        mInterpolator = new LinearInterpolator();

        AnimatorSet animSet = new AnimatorSet();

        List<Animator> anims = new ArrayList<>();

        // Rotation runs from 180 to 360 degrees, so the view ends at a full turn; with the 180 ms
        // linear timing below, that is one degree per millisecond.
        anims.add(ObjectAnimator.ofFloat(viewToRotate, "rotation", 180, 360));

        animSet.playTogether(anims);

        animSet.setDuration(180); //ms
        animSet.setInterpolator(mInterpolator);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Completion is reported here rather than after start(), because start() returns
                // before the animation has run.
                if (rotationStateListener != null) {
                    rotationStateListener.RotationFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSet.start();
    }
    
    /**
     * The same inflated transition is used for both entering and leaving. Does nothing for a null
     * activity or below Lollipop.
     */
    public static void SetTransition_Slide(Activity objActivity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(objActivity != null) {
                Transition objTransition = TransitionInflater.from(objActivity).inflateTransition(R.transition.activity_slide);
                objActivity.getWindow().setEnterTransition(objTransition);
                objActivity.getWindow().setExitTransition(objTransition);
            }
        }
    }
    
    /**
     * Same as SetTransition_Slide, but inflates the fade transition resource for both entering and
     * leaving.
     */
    public static void SetTransition_Fade(Activity objActivity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(objActivity != null) {
                Transition objTransition = TransitionInflater.from(objActivity).inflateTransition(R.transition.activity_fade);
                objActivity.getWindow().setEnterTransition(objTransition);
                objActivity.getWindow().setExitTransition(objTransition);
            }
        }
    }
    
    /**
     * Asks the activity to rebuild its options menu, so its menu callbacks run again; below
     * Honeycomb nothing happens.
     */
    public static void RecreateOptionsMenu(Activity objActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (objActivity != null) {
                objActivity.invalidateOptionsMenu();
            }
        }
    }
    
        
}
