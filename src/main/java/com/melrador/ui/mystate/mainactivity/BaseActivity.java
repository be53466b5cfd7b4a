/*
 * Base for the app's activities: it logs lifecycle calls, rebuilds the options menu on every
 * resume, and turns clicks and long clicks on a menu button into either the classic options menu
 * or a popup menu. Subclasses add the popup's items in PrepareOptionsMenu and wire up the button
 * in initOptionsMenuButton(boolean), which is told whether the device has a hardware menu key.
 * setContentView(View) keeps the root ViewGroup in m_ContentView, and a layout id that fails to
 * inflate makes the app restart from its launch activity.
 */
package com.melrador.ui.mystate.mainactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.melrador.helpers.ActivityUtils;
import com.melrador.helpers.DeviceUtils;
import com.melrador.helpers.logger.Logger;
import com.melrador.ui.mytstate.R;

public abstract class BaseActivity extends AppCompatActivity implements MenuItem.OnMenuItemClickListener {

    private static final String TAG = "BaseActivity";

    /**
     * Set only by setContentView(View); the layout-id overload leaves it untouched, so it stays
     * null for activities that inflate from a resource id.
     */
    protected ViewGroup m_ContentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.i(TAG, "onCreate Was Called");

        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        Logger.i(TAG, "onResume Was Called");

        //Reset the options menu instance
        ActivityUtils.RecreateOptionsMenu(this);

        super.onResume();
    }


    @Override
    protected void onPause() {
        Logger.i(TAG, "onPause Was Called");

        super.onPause();
    }


    private View.OnClickListener mOptionsMenuClickListener = null;

    /**
     * Created once and reused; a click goes through the overridable OptionsMenuClickListener, so
     * subclasses can change what a short click does.
     */
    protected View.OnClickListener getOptionsMenuClickListener() {
        if (mOptionsMenuClickListener == null) {
            mOptionsMenuClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    OptionsMenuClickListener(view);
                }
            };
        }

        return mOptionsMenuClickListener;
    }

    /**
     * Receives the popup's empty menu right before it would be shown; if nothing is added here, no
     * popup is shown at all.
     */
    protected void PrepareOptionsMenu(Menu menu) {
        //Implemented in inheriting classes
    }

    private View.OnLongClickListener mOptionsMenuLongClickListener = null;

    /**
     * A long click calls the private method directly, skipping any override of
     * OptionsMenuClickListener, and returns true so the event is consumed.
     */
    protected View.OnLongClickListener getOptionsMenuLongClickListener() {
        if (mOptionsMenuLongClickListener == null) {
            mOptionsMenuLongClickListener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {

                    OptionsMenuClickListenerInternal(view);
                    return true;
                }
            };
        }

        return mOptionsMenuLongClickListener;
    }

    protected void OptionsMenuClickListener(View view) {
        OptionsMenuClickListenerInternal(view);
    }

    private void OptionsMenuClickListenerInternal(View view) {
        // PopupMenu exists only from API 11, so older devices get the classic options menu
        // instead.
        if (Build.VERSION.SDK_INT < 11) {
            openOptionsMenu();
        } else {
            try {
                // Anchors the popup to the small menu image when the current layout has one, and
                // otherwise to the view that was clicked.
                final View viewToUse = findViewById(R.id.optionsMenuOperationImageView_Small);
                final View viewToast = viewToUse != null ? viewToUse : view;
                final PopupMenu popup = new PopupMenu(this, viewToast);
                final Menu menu = popup.getMenu();
                PrepareOptionsMenu(menu);

                if (menu.size() > 0) {
                    // The popup is shown 100 ms later through the anchor view's message queue
                    // rather than at once.
                    viewToast.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popup.show();
                        }
                    }, 100);
                }
            } catch (Exception e) {
                // Any failure while building the popup falls back to the classic options menu.
                Logger.e(TAG, e.getLocalizedMessage(), e);
                openOptionsMenu();
            }
        }
    }


    protected void initOptionsMenuButton() {
        final boolean hasPermanentMenuKey = DeviceUtils.hasPermanentMenuKey(BaseActivity.this);

        initOptionsMenuButton(hasPermanentMenuKey);
    }

    protected abstract void initOptionsMenuButton(boolean hasPermanentMenuKey);

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Forwards to onOptionsItemSelected, so an item that uses this activity as its click
        // listener is handled the same way as a normal options item.
        return onOptionsItemSelected(item);
    }

    public void onMeasureChildren() {
    }

    @Override
    public void setContentView(View view) {

        super.setContentView(view);

        m_ContentView = (ViewGroup) view;
    }

    @Override
    public void setContentView(int layoutResID) {

        try {
            // Any Throwable from inflation, errors included, is caught and logged. The app's
            // launch intent is then started with FLAG_ACTIVITY_CLEAR_TOP, and System.exit(0) ends
            // this process.
            super.setContentView(layoutResID);
        } catch (Throwable th) {
            Logger.e(TAG, "setContentView exeprion " + layoutResID, th);

            // Relaunch the app from its launch activity and exit this process
            Intent mStartActivity = getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());

            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(mStartActivity);
            System.exit(0);
        }
    }


    /**
     * Finishing waits for the rotation callback, so the activity closes only after the view's
     * rotation ends. overridePendingTransition, called right after finish, applies the slide
     * animation to that close.
     */
    public void CloseActivityByClickingBackButton(final View viewToRotateBeforeClose) {

        ActivityUtils.RotateClickedItem(viewToRotateBeforeClose, new ActivityUtils.RotationState() {
            @Override
            public void RotationFinished() {

                BaseActivity.this.finish();

                //Start animation
                BaseActivity.this.overridePendingTransition(R.anim.left_to_screen, R.anim.screen_to_right);
            }
        });
    }
}
