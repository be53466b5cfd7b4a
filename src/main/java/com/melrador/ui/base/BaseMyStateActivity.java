/*
 * Base activity that gives subclasses a shared options popup and a fade-out helper. Click
 * listeners handed out by getOptionsMenuClickListener go through the overridable
 * OptionsMenuClickListener, while long-click listeners call OptionsMenuClickListenerInternal
 * directly. That method builds a PopupMenu, lets the subclass fill it in PrepareOptionsMenu and
 * shows it. A chosen item returns through onMenuItemClick into onOptionsItemSelected. The static
 * AnimateViewHideDisapear fades a view to GONE, keeping its pending start task in the view's tag.
 */
package com.melrador.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.PopupMenu;

import com.melrador.helpers.logger.Logger;
import com.melrador.ui.R;

public class BaseMyStateActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener
{
    /******************************************* Local Variables **************************************************************/
    private static String TAG = BaseMyStateActivity.class.getSimpleName();

    BaseMyStateActivity m_ThisActivity = null;

    /**
     * Assigned by setContentView(View) but not by the resource-id overload, so it stays null when
     * the layout is set by id; onDestroy clears it again.
     */
    protected ViewGroup m_ContentView = null;

    /**
     * Both listeners are created lazily by their getters and then reused, so every view wired
     * through one getter shares a single instance per activity.
     */
    private OnClickListener mOptionsMenuClickListener;
    private OnLongClickListener mOptionsMenuLongClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.i(TAG, "onCreate Was Called");
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onResume()
    {
        Logger.i(TAG, "onResume Was Called");
        super.onResume();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        m_ContentView = null;
    }

    /*
    * Default Common OnClick Handler For all options menus
    *
    */
    protected OnClickListener getOptionsMenuClickListener()
    {
        if (mOptionsMenuClickListener == null)
        {
            mOptionsMenuClickListener = new MyOptionsMenuClickListener(this);
        }
        return mOptionsMenuClickListener;
    }

    /*
     * Function To Prepare the menu
     *
     */
    protected void PrepareOptionsMenu(Menu menu)
    {

    }

    /*
   * Default Common OnLongClick Handler For all options menus
   *
   */
    protected OnLongClickListener getOptionsMenuLongClickListener()
    {
        if (mOptionsMenuLongClickListener == null)
        {
            mOptionsMenuLongClickListener = new MyOptionsMenuLongClickListener(this);
        }
        return mOptionsMenuLongClickListener;
    }

    /*
    * Function Called When options icon is clicked 
    *
    */
    protected void OptionsMenuClickListener(View v)
    {
        // Hook for a plain click that subclasses may override; a long click skips it and goes
        // straight to the internal method.
        OptionsMenuClickListenerInternal(v);
    }

    /*
   * Function Called When options icon is clicked
   *
   */
    private void OptionsMenuClickListenerInternal(View v)
    {
        // Any exception while building the popup falls back to the activity's standard options
        // menu via openOptionsMenu.
        try
        {
            //Try create popup menu
            View menuView = v;
            // The anchor prefers the activity's small options image when the current layout has
            // it, otherwise the clicked view, so the popup appears in the same place whichever
            // control was pressed.
            View parent = findViewById(R.id.optionsMenuOperationImageView_Small);
            if (parent != null)
            {
                menuView = parent;
            }
            final PopupMenu popup = new PopupMenu(this, menuView);
            popup.setOnMenuItemClickListener(this);
            Menu menu = popup.getMenu();
            // The base PrepareOptionsMenu adds nothing, so without an override the menu stays
            // empty and the size check below shows nothing.
            PrepareOptionsMenu(menu);

            //Show the popup after a short delay
            if (menu.size() > 0)
            {
                // The show is posted to the anchor 100 ms later instead of called directly; popup
                // is final so the Runnable can capture it.
                menuView.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        popup.show();
                    }
                }, 100L);
            }
        }
        catch (Exception e)
        {
            //Couldn't create Popup Menu
            openOptionsMenu();
        }
    }

    /*
 * Options icon long click listener
 *
 */
    class MyOptionsMenuLongClickListener implements View.OnLongClickListener
    {
        BaseMyStateActivity m_BaseMyStateActivity = null;

        public MyOptionsMenuLongClickListener(BaseMyStateActivity baseMyStateActivity)
        {
            this.m_BaseMyStateActivity = baseMyStateActivity;
        }

        @Override
        public boolean onLongClick(View v)
        {
            m_BaseMyStateActivity.OptionsMenuClickListenerInternal(v);
            // Returning true consumes the long press, so no click is delivered for the same touch.
            return true;
        }
    }

    /*
 * Options icon click listener
 *
 */
    class MyOptionsMenuClickListener implements OnClickListener
    {
        BaseMyStateActivity m_BaseMyStateActivity = null;

        public MyOptionsMenuClickListener(BaseMyStateActivity baseMyStateActivity)
        {
            this.m_BaseMyStateActivity = baseMyStateActivity;
        }

        @Override
        public void onClick(View v)
        {
            m_BaseMyStateActivity.OptionsMenuClickListener(v);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Popup items reuse onOptionsItemSelected, so subclasses handle them the same way as
        // action bar items.
        return onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(View v)
    {
        super.setContentView(v);
        // The cast requires the passed view to be a ViewGroup; any other View throws
        // ClassCastException after the content has already been set.
        m_ContentView = (ViewGroup) v;
    }

    @Override
    public void setContentView(int resID)
    {
        try
        {
            super.setContentView(resID);
        }
        catch (Exception e)
        {
            //Failed to crate content view, restart app
            Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            // CLEAR_TOP removes activities above the launch activity if it is already in the task,
            // so that activity comes to the top.
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mStartActivity);

        }
    }
    /********************************* Animation *************************************************/

    public static void AnimateViewHideDisapear(final View view, int delay, int duration, final IAnimationCallback callback)
    {
        AnimateViewHideDisapear(view, 1.0f, delay, duration, callback);
    }

    /**
     * Fades from alpha initialScale to 0 over duration ms, starting delay ms after the call, then
     * sets the view GONE and calls AnimationFinished. Nothing happens if the view is null or not
     * VISIBLE at call time. For example, a delay of 200 and a duration of 300 hide the view about
     * 500 ms after the call.
     */
    public static void AnimateViewHideDisapear(final View view, float initialScale, int delay, int duration, final IAnimationCallback callback)
    {
        if (view != null && view.getVisibility() == View.VISIBLE)
        {
            final AlphaAnimation scaleAnimation = new AlphaAnimation(initialScale, 0.0f);
            scaleAnimation.setDuration(duration);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    if (callback != null)
                    {
                        callback.AnimationStarted();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    view.setVisibility(View.GONE);
                    if (callback != null)
                    {
                        callback.AnimationFinished();
                    }

                }
            });

            //Cancel scheduled animation
            if (view.getTag() != null)
            {
                // The view's tag holds the pending start task. An earlier scheduled fade is
                // removed before the new one is stored, so only the latest call runs. The tag must
                // be null or a Runnable set here, or the cast fails.
                view.removeCallbacks((Runnable) view.getTag());
            }

            view.setTag(new Runnable()
            {
                public void run()
                {
                    if (view != null)
                    {
                        view.setTag(null); //done
                        // Visibility is checked again when the task runs; if the view was hidden
                        // in the meantime, no animation starts and neither callback fires.
                        if (view.getVisibility() == View.VISIBLE)
                        {
                            view.startAnimation(scaleAnimation);
                        }
                    }
                }
            });

            view.postDelayed((Runnable) view.getTag(), delay);
        }
    }

    public interface IAnimationCallback
    {
        void AnimationStarted();

        void AnimationFinished();
    }
}
