/*
 * Handles setup work for analytics and logs activity-start and install-referrer events. Init hands
 * the Android context to the Firebase client, and SetUserID sets the Firebase Analytics user ID;
 * both change client state rather than log an event. The other two methods build a string Bundle
 * and log one event named through the inherited SetEventName.
 */
package com.melrador.analytics.implementations.firebase;

import android.content.Context;
import android.os.Bundle;

import com.firebase.client.Firebase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melrador.analytics.implementations.AnalyticsImpl_Base;
import com.melrador.analytics.implementations.enums.AnalyticsEvent;
import com.melrador.analytics.implementations.enums.AnalyticsParams;
import com.melrador.helpers.logger.Logger;

public class AnalyticsImpl_Firebase_InitStartEnd extends AnalyticsImpl_Base
{
  static private String TAG = AnalyticsImpl_Firebase_InitStartEnd.class.getSimpleName();

  /**
   * Inits the Firebase client with the app context.
   * @param context
   *   THe app context.
   */
  public static void Init(Context context)
  {
    Logger.i(TAG, "Init Started");

     // Give the Firebase client the app context
    Firebase.setAndroidContext(context);

     Logger.i(TAG, "Init Finished");
  }

  /**
   * The user ID is set on the shared FirebaseAnalytics instance rather than on a single event; the
   * Logger lines of this method read Init Started and Init Finished.
   */
  public static void SetUserID(Context context, String userID)
  {
    Logger.i(TAG, "Init Started");

    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    mFirebaseAnalytics.setUserId(userID);

    Logger.i(TAG, "Init Finished");
  }

  /**
   * Stores activityName as given and the install age through String.valueOf, so a null days value
   * is sent as "null" while a null name stays null.
   */
  public static void StartedActivity(Context context, String activityName, String daysSinceInstalled)
  {
    Logger.i(TAG, "StartedActivity Started");

    Bundle bundle = new Bundle();
    bundle.putString(AnalyticsParams.ACTIVITY_NAME.toString(), activityName);
    bundle.putString(AnalyticsParams.DAYS_SINCE_INSTALLED.toString(), String.valueOf(daysSinceInstalled));

    // Create the event name
    String eventName = SetEventName(AnalyticsEvent.ACTIVITY_STARTED);

    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    mFirebaseAnalytics.logEvent(eventName, bundle);

    Logger.i(TAG, "StartedActivity Finished");
  }

  /**
   * The referrer string is stored unchanged under REFERRER, with no check for null or empty.
   */
  public static void InstalledThruReferrer(Context context, String referrer)
  {
    Logger.i(TAG, "InstalledThruReferrer Started");

    Bundle bundle = new Bundle();
    bundle.putString(AnalyticsParams.REFERRER.toString(), referrer);

    // Create the event name
    String eventName = SetEventName(AnalyticsEvent.APP_INSTALLED_THRU_REFERRER);

    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    mFirebaseAnalytics.logEvent(eventName, bundle);

    Logger.i(TAG, "InstalledThruReferrer Finished");
  }

}
