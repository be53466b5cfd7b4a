/*
 * Shows three switches that control whether battery status, ringer mode and time zone are visible,
 * through the Privacy_2 object of the MyState_2 instance. onCreate sets up each switch's listener
 * and then calls GetPrivacySettings, which keeps the switches hidden until GetPrivacyInfo replies
 * and then sets and shows them. A user toggle sends the new value, and the reply either confirms
 * it or reverts the switch. Every reply is applied through runOnUiThread. The shared
 * m_ChangingCheckedStateNow flag marks switch changes made by code so the listeners do not send
 * them back.
 */
package com.melrador.ui.mystate.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.melrador.helpers.logger.Logger;
import com.melrador.sdk.MyState_2;
import com.melrador.sdk.privacy.IMyPrivacyCallback;
import com.melrador.sdk.privacy.IMyPrivacyVisibilityCallback;
import com.melrador.sdk.privacy.MyPrivacy;
import com.melrador.ui.mystate.other.BaseActivity;
import com.melrador.ui.mytstate.R;

public class SettingsActivity_Privacy extends BaseActivity {

    private static String TAG = "SettingsActivity_Privacy";
	
    @Override
    protected int GetActivityLayoutResource() {
        return R.layout.side_bar_settings_privacy;
    }
	
    @Override
    protected int GetActivityTitleResource() {
        return R.string.privacy;
    }
	
    /**
     * Assigned in onCreate before GetPrivacySettings runs, because both the listeners and that
     * method use them.
     */
    Switch m_SwitchBattery;
    Switch m_SwitchRinger;
    Switch m_SwitchTimeZone;
	
    // Set while switches are changed from code, so the listeners ignore those changes.
    private boolean m_ChangingCheckedStateNow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
		
        // The base onCreate sets the content view and m_ThisActivity, and the lookups and
        // callbacks below need both.
        super.onCreate(savedInstanceState);
		
        // Battery
        m_SwitchBattery = (Switch)findViewById(R.id.switchBattery);
        // Kept invisible until GetPrivacySettings receives real values, so the user cannot send a
        // request based on the layout's default checked state.
        m_SwitchBattery.setVisibility(View.INVISIBLE);
        m_SwitchBattery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Example: the user turns Battery on, so isChecked is true and the flag is false,
                // and SetBatteryVisibility(true, ...) is sent. The switch already shows on while
                // the reply is pending.
                if (!m_ChangingCheckedStateNow)
                {
                    // Request the visibility change.
                    MyState_2.getInstance().Privacy_2.SetBatteryVisibility(isChecked, new IMyPrivacyVisibilityCallback() {
						
                        @Override
                        public void ChangedMyPrivacyVisilibity(final boolean isVisible) {

                            // The callback may be delivered on any thread, so the switch update is
                            // posted to the UI thread, where view changes must happen.
                            m_ThisActivity.runOnUiThread(new Runnable() {
                                public void run() {
									
                                    m_ChangingCheckedStateNow = true;
                                    // Applies the visibility the callback reports. Wrapping it in
                                    // the flag means that if this differs from the current state,
                                    // the listener's resulting call sends no new request.
                                    m_SwitchBattery.setChecked(isVisible);
                                    m_ChangingCheckedStateNow = false;
                                }
                            });
                        }
						
                        @Override
                        public void FailedToChangeMyPrivacyVisibility() {
                            
                            m_ThisActivity.runOnUiThread(new Runnable() {
                                public void run() {

                                    m_ChangingCheckedStateNow = true;
                                    // Reverts the user's change by inverting the current state.
                                    // Example: the user turned the switch on, the request fails,
                                    // and it goes back to off under the flag so no new request is
                                    // made for the reversal.
                                    m_SwitchBattery.setChecked(!m_SwitchBattery.isChecked());
                                    m_ChangingCheckedStateNow = false;

                                    Toast.makeText(SettingsActivity_Privacy.this.m_ThisActivity,
                                            m_ThisActivity.getString(R.string.failed_to_change_visibility),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });
		
        // Ringer
        m_SwitchRinger = (Switch)findViewById(R.id.switchRinger);
        m_SwitchRinger.setVisibility(View.INVISIBLE);
        m_SwitchRinger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!m_ChangingCheckedStateNow)
                {
                    // Request the visibility change.
                    MyState_2.getInstance().Privacy_2.SetRingerVisibility(isChecked, new IMyPrivacyVisibilityCallback() {
						
                        @Override
                        public void ChangedMyPrivacyVisilibity(final boolean isVisible) {
                            
                            m_ThisActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    m_ChangingCheckedStateNow = true;
                                    m_SwitchRinger.setChecked(isVisible);
                                    m_ChangingCheckedStateNow = false;
                                }
                            });
                        }
						
                        @Override
                        public void FailedToChangeMyPrivacyVisibility() {

                            m_ThisActivity.runOnUiThread(new Runnable() {
                                public void run() {

                                    m_ChangingCheckedStateNow = true;
                                    // Like the battery case, this inverts whatever the switch
                                    // shows when the failure runs on the UI thread.
                                    m_SwitchRinger.setChecked(!m_SwitchRinger.isChecked());
                                    m_ChangingCheckedStateNow = false;

                                    Toast.makeText(SettingsActivity_Privacy.this.m_ThisActivity,
                                            m_ThisActivity.getString(R.string.failed_to_change_visibility),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });

        // TimeZone
        m_SwitchTimeZone = (Switch)findViewById(R.id.switchTimezone);
        m_SwitchTimeZone.setVisibility(View.INVISIBLE);
        m_SwitchTimeZone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!m_ChangingCheckedStateNow)
                {

                    // Request the visibility change.
                    MyState_2.getInstance().Privacy_2.SetTimeZoneVisibility(isChecked, new IMyPrivacyVisibilityCallback() {
						
                        @Override
                        public void ChangedMyPrivacyVisilibity(final boolean isVisible) {
                            
                            m_ThisActivity.runOnUiThread(new Runnable() {
                                public void run() {

                                    m_ChangingCheckedStateNow = true;
                                    m_SwitchTimeZone.setChecked(isVisible);
                                    m_ChangingCheckedStateNow = false;
                                }
                            });
                        }
						
                        @Override
                        public void FailedToChangeMyPrivacyVisibility() {

                            m_ThisActivity.runOnUiThread(new Runnable() {
                                public void run() {

                                    m_ChangingCheckedStateNow = true;
                                    m_SwitchTimeZone.setChecked(!m_SwitchTimeZone.isChecked());
                                    m_ChangingCheckedStateNow = false;

                                    Toast.makeText(SettingsActivity_Privacy.this.m_ThisActivity,
                                            m_ThisActivity.getString(R.string.failed_to_change_visibility),
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            }
        });
		
        // Get Privacy settings.
        GetPrivacySettings();
	}

    /**
     * Hides all three switches, then requests the current preferences. On success they are set and
     * made visible. On failure they stay hidden and a toast is shown, so none of them can be
     * toggled until the screen is opened again.
     */
    private void GetPrivacySettings() {
		
        Logger.i(TAG, "GetPrivacySettings Started");
		
        m_SwitchBattery.setVisibility(View.INVISIBLE);
        m_SwitchRinger.setVisibility(View.INVISIBLE);
        m_SwitchTimeZone.setVisibility(View.INVISIBLE);
		
        // Get privacy info.
        MyState_2.getInstance().Privacy_2.GetPrivacyInfo(new IMyPrivacyCallback() {
			
            @Override
            public void GotMyPrivacyPreferences(final MyPrivacy myPrivacy) {
			
                Logger.i(TAG, "GetPrivacySettings - GotMyPrivacyPreferences Started");
				
                m_ThisActivity.runOnUiThread(new Runnable() {
                    public void run() {
						
                        // Set the state of the switches according to the values got. The flag keeps
                        // the listeners (setChecked calls them) from sending these values back.
                        m_ChangingCheckedStateNow = true;
                        // The preferences store hidden flags while the switches mean visible, so
                        // each value is negated. Example: BatteryStatusHidden true gives an
                        // unchecked battery switch.
                        m_SwitchBattery.setChecked(!myPrivacy.BatteryStatusHidden);
                        m_SwitchBattery.setVisibility(View.VISIBLE);
						
                        m_SwitchRinger.setChecked(!myPrivacy.PhoneRingerModeHidden);
                        m_SwitchRinger.setVisibility(View.VISIBLE);
						
                        m_SwitchTimeZone.setChecked(!myPrivacy.TimeZoneHidden);
                        m_SwitchTimeZone.setVisibility(View.VISIBLE);
                        m_ChangingCheckedStateNow = false;
                    }
                });
				
                // Logged once the runnable is posted, so this can appear before the switches are
                // actually updated.
                Logger.i(TAG, "GetPrivacySettings - GotMyPrivacyPreferences Finished");
            }
			
            @Override
            public void FailedToGetMyPrivacyPreferences() {
			
                Logger.i(TAG, "GetPrivacySettings - FailedToGetMyPrivacyPreferences Started");
				
                m_ThisActivity.runOnUiThread(new Runnable() {
                    public void run() {

                        // Only a toast is shown here, and the switches hidden at the start of
                        // GetPrivacySettings stay invisible.
                        Toast.makeText(SettingsActivity_Privacy.this.m_ThisActivity,
                                m_ThisActivity.getString(R.string.failed_to_get_privacy_settings),
                                Toast.LENGTH_SHORT).show();
                    }
                });
				
                Logger.i(TAG, "GetPrivacySettings - FailedToGetMyPrivacyPreferences Finished");
            }
        });
		
        // Logged when GetPrivacyInfo returns, which does not mean either callback has run yet.
        Logger.i(TAG, "GetPrivacySettings Finished");
    }
	
}
