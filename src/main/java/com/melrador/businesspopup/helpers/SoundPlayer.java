/*
 * Gives feedback in one call by playing the bundled crunch sound and vibrating the device, logging
 * the start and finish through Logger.
 */
package com.melrador.businesspopup.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.sdk.businesspopup.R;

public class SoundPlayer
{

	private static String TAG() {return "SoundPlayer";}
	
    /****************************************************************************************
     * PlayAndVibrate_Crunch
     * Plays the crunch sound and vibrates the device
     * 
     * @param context  context
     ****************************************************************************************/
    public static void PlayAndVibrate_Crunch(Context context)
    {
        Logger.i(TAG(), "PlayAndVibrate_Crunch Started");
        
            //Load the crunch sound and play it.
	        MediaPlayer crunchSoundMediaPlayer= MediaPlayer.create(context, R.raw.business_popup_crunch);
	        // A new MediaPlayer is created on every call, and this listener releases it once
	        // playback ends; without it, each call would keep a native player alive.
	        crunchSoundMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	            @Override
	            public void onCompletion(MediaPlayer mp) {
	                mp.release();
	            }
	        });
	        // start returns at once, so the sound keeps playing while the vibration below begins
	        // and the two overlap.
	        crunchSoundMediaPlayer.start();
	        
	        //Vibrate
	        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	        // Vibrates for 200 milliseconds; the app must hold the VIBRATE permission for this
	        // call.
	        v.vibrate(200L); 
        
        Logger.i(TAG(), "PlayAndVibrate_Crunch Finished");
    }
}
