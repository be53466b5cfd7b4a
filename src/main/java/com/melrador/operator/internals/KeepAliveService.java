/*
 * Keeps a foreground notification that shows the user's phone number and score, and opens
 * MainActivity when tapped. onCreate registers a score callback with ScoreChangedCallbacksUpdater
 * and onDestroy removes it, so score updates arrive only while the service exists. Each start
 * command and each score change calls DisplayNotificationIcon, which builds a fresh RemoteViews,
 * stores it in m_RemoteViews and posts the notification through startForeground. The callback's
 * queued runnable also writes the score into whichever m_RemoteViews is current when it runs on
 * the main thread.
 */
package com.melrador.operator.internals;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.melrador.operator.R;
import com.melrador.operator.internals.helpers.sharedpreferences.MyStateSharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class KeepAliveService extends Service {
	
    /*******************************************************/
    /*************** Private Members Section ***************/
    /*******************************************************/
	
	private RemoteViews m_RemoteViews;
	
	// Rebuilds the notification with each new score.
	private final IScoreChangedCallback m_ScoreChangedCallback = new IScoreChangedCallback() {

            @Override
            public void ScoreChanged(int newScore)
            {            	
            	// The Handler bound to the main looper runs the runnable on the main thread,
            	// whatever thread delivers the score.
            	Handler th = new Handler(getMainLooper());
            	th.post(new ScoreChanged_Runnable(KeepAliveService.this, newScore));	
            	
            	// Runs at once on the calling thread and does not wait for the queued runnable;
            	// the rebuilt notification reads its score from ServerUpdater, not from newScore.
            	DisplayNotificationIcon();
            }
            
	    	class ScoreChanged_Runnable implements Runnable {

	    		KeepAliveService m_KeepAliveService;
	    		int m_NewScore;
	    		
	    		public ScoreChanged_Runnable(KeepAliveService keepAliveService, int newScore) {
	    			m_KeepAliveService = keepAliveService;
	    			m_NewScore = newScore;
	    		}
	    	
	            @Override
	    		public void run() {
	        		// Update the state.
	    			int currentScore = ServerUpdater.GetCurrentScore();
	    			// m_RemoteViews stays null until the first DisplayNotificationIcon call, and
	    			// the score shown comes from ServerUpdater rather than m_NewScore, so a score
	    			// of 42 reads "(42)".
	    			if(m_RemoteViews != null)
                        m_RemoteViews.setTextViewText(R.id.myScoreTextView, "(" + String.valueOf(currentScore) + ")");
	    			
	    		}
	    	}        		        
        };
	
    /*******************************************************/
    /***************** Private Method Section *****************/
    /*******************************************************/
	
    private static String TAG() {
		return "KeepAliveService";
	}

	
    /*******************************************************/
    /******************* Overriding Section ****************/
    /*******************************************************/
    @Override
    public void onCreate() {
        super.onCreate();
        // One score callback while the service runs; a rebuild of the notification adds none.
        ScoreChangedCallbacksUpdater.GetInstance().AddScoreChangedCallback(m_ScoreChangedCallback);
    }

	@Override
	public void onDestroy() {
		// Unregisters before super.onDestroy, matching the add in onCreate, so no later score
		// change reaches this instance.
		ScoreChangedCallbacksUpdater.GetInstance().RemoveScoreChangedCallback(m_ScoreChangedCallback);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent i) {return null;}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		DisplayNotificationIcon();
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // onStartCommand shows the notification again.
        return START_STICKY;
	}	
	
	
    /*******************************************************/
    /***************** Public Method Section ***************/
    /*******************************************************/

	public void DisplayNotificationIcon() {
		
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);		
		notificationBuilder.setOngoing(true);
		notificationBuilder = notificationBuilder.setSmallIcon(R.drawable.notification_icon);
		notificationBuilder.setPriority(Notification.PRIORITY_MAX);
		// VISIBILITY_SECRET keeps the notification off the secure lock screen, and setOngoing
		// stops the user from swiping it away.
		notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);
       	Notification notification = notificationBuilder.build();
		
		String myPhoneNumber = MyStateSharedPreferences.GetUserPhoneNumber_Local(this);
		// A new RemoteViews on every call replaces the one the score runnable writes to; the score
		// text is wrapped in brackets, for example "(42)".
		m_RemoteViews = new RemoteViews(getPackageName(), R.layout.notification_layout);
		m_RemoteViews.setTextViewText(R.id.myPhoneNumberValueTextView, myPhoneNumber);
		int currentScore = ServerUpdater.GetCurrentScore();
		m_RemoteViews.setTextViewText(R.id.myScoreTextView, "(" + String.valueOf(currentScore) + ")");
		notification.contentView = m_RemoteViews;
				
        // The same id on every call makes startForeground replace the shown notification rather
        // than add a second one.
        int NOTIFICATION_ID = 2147483637;                       
        // Create an explicit intent for an Activity in your app
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top of its task instead of
        // stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and flags 0 with an equal intent give each rebuild the same
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        
        // Mark Notification Service as Foreground
        this.startForeground(NOTIFICATION_ID, notification);
        
	}	

	
	/**
	 * Update the display
	 */
	private void UpdateDisplay()
	{
        Timer timer = new Timer();
        // Rebuilds the notification immediately and then every 1000 ms on the Timer's own
        // background thread.
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
        	  DisplayNotificationIcon();
          }
        }, 0L, 1000L);
	}
}
