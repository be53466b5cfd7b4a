/*
 * Gives screens a shared custom title bar and theme setup. onCreate hides the platform title,
 * applies the theme, inflates the layout the subclass names, colors the status bar, and wires the
 * title bar's back icon and title text. Subclasses supply the layout and title string through the
 * two abstract methods, which onCreate calls. They must call super.onCreate before looking up
 * their own views, because the content view is set there.
 */
package com.melrador.ui.mystate.other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.helpers.ActivityUtils;
import com.melrador.ui.mystate.mainactivity.MyStateThemesManager;
import com.melrador.ui.mytstate.R;
import com.melrador.ui.themes.ThemesValuesRetriever;

public abstract class BaseActivity extends AppCompatActivity {

    private static String TAG = "BaseActivity";
	
    /**
     * Called from onCreate after the theme is applied. The layout must contain
     * leftTitleOperationImageView, leftTitlePartTextView and rightTitlePartTextView, since
     * onCreate uses them without null checks.
     */
    protected abstract int GetActivityLayoutResource();
    protected abstract int GetActivityTitleResource();
	
    /**
     * Lets anonymous callbacks in subclasses reach the activity. It stays null until onCreate
     * assigns it, so it must not be read earlier.
     */
    protected BaseActivity m_ThisActivity;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);

        // Hide the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        m_ThisActivity = this;

        // Apply theme.
        MyStateThemesManager myStateThemesManager = new MyStateThemesManager();
        // Applied before setContentView so the inflated views resolve theme attributes such as
        // status_bar_background_color against this theme.
        myStateThemesManager.ApplyTheme(this);
		
        // Set the activity's content.
        setContentView(GetActivityLayoutResource());

        // Set resources.
        int statusBarBackgroundColorResource = ThemesValuesRetriever.resolveData(this, R.attr.status_bar_background_color);
        ActivityUtils.SetStatusBarBackground(this, statusBarBackgroundColorResource);
        // The same resolved color is passed to the status bar and the app title, so the two always
        // match.
        ActivityUtils.SetAppTitle(this, statusBarBackgroundColorResource, R.drawable.app_icon);

        // Set back button for the current activity.
        ImageView leftTitleOperationImageView = (ImageView) findViewById(R.id.leftTitleOperationImageView);
        leftTitleOperationImageView.setImageResource(ThemesValuesRetriever.resolveAttribute(this, R.attr.actionBarIconBack));
        leftTitleOperationImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back icon closes the screen in the same way as the home item handled
                // in onOptionsItemSelected.
                BaseActivity.this.finish();
            }
        });

        // Set the activity's title.
        TextView leftTitlePartTextView = (TextView) findViewById(R.id.leftTitlePartTextView);
        leftTitlePartTextView.setText(GetActivityTitleResource());
        leftTitlePartTextView.setVisibility(View.VISIBLE);

        // Make sure the right title part will not be visible.
        TextView rightTitlePartTextView = (TextView) findViewById(R.id.rightTitlePartTextView);
        rightTitlePartTextView.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;

        switch (item.getItemId()) {
            // android.R.id.home is the action bar's up item. Finishing here gives it the same
            // effect as the custom back icon; other items go to the superclass.
            case android.R.id.home:
                this.finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
