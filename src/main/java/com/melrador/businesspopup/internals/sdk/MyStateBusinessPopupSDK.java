package com.melrador.businesspopup.internals.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.widget.Toast;

import com.melrador.businesspopup.helpers.logger.Logger;
import com.melrador.businesspopup.helpers.logger.Raygun;
import com.melrador.businesspopup.internals.logics.BusinessPopupLogics;
import com.melrador.businesspopup.internals.logics.IAnalyticsEvents_Internal;
import com.melrador.businesspopup.internals.logics.INameSelection_Internal;
import com.melrador.businesspopup.internals.logics.IOutgoingCalls_Internal;
import com.melrador.businesspopup.internals.logics.analytics.AnalyticsLogics;
import com.melrador.businesspopup.internals.logics.serverobjects.INoDataForPhoneNumber_Internal;
import com.melrador.businesspopup.sdk.IAnalyticsEvents;
import com.melrador.businesspopup.sdk.INameSelection;
import com.melrador.businesspopup.sdk.INoDataForPhoneNumber;
import com.melrador.businesspopup.sdk.IOutgoingCall;
import com.melrador.businesspopup.sdk.IPhonesAppearances;
import com.melrador.businesspopup.sdk.businesspopup.R;

import java.util.HashMap;
import java.util.List;

/**
 * Static facade. It forwards to the logic singletons and to the updater singletons that hold
 * callbacks added by apps.
 */
public class MyStateBusinessPopupSDK {

  private static String TAG() {
    return "MyStateBusinessPopupSDK";
  }


  /**
   * Same as the four-argument Init with an empty region, no number reset and debug off.
   */
  public static void Init(Context context) {
    Logger.i(TAG(), "Init 1 Started");

    Init(context, "", false, false);

    Logger.i(TAG(), "Init 1 Finished");
  }


  /**
   * Same as the four-argument Init with no number reset and debug off.
   */
  public static void Init(Context context, String userRegion) {
    Logger.i(TAG(), "Init 3 Started");

    Init(context, userRegion, false, false);

    Logger.i(TAG(), "Init 3 Finished");
  }


  /**
   * Init the SDK
   *
   * @param context                   Rerquired to get context
   * @param userRegion                User region in the following format "xx-XX" (e.g. en-US)
   * @param resetNumbers              true = Clear all Users Numbers cache. false = Dont clear
   * @param isDebug                   debug flag passed to the service
   */
  public static void Init(Context context, String userRegion, boolean resetNumbers,
      boolean isDebug) {
    // Only the popup service start and the outgoing-call hookup depend on isAllowedToRunService.
    // The other registrations and the keep-alive service always happen.
    Logger.i(TAG(), "Init 4 Started");

    InitLogger(context);

    // start the service
    if (isAllowedToRunService(context)) {
      // "view" = "start" tells this request apart from the "stop" request UnInit sends through the
      // same service class.
      Intent serviceIntent = new Intent(context, MyStateBusinessPopupService2.class);

      serviceIntent.putExtra("view", "start");
      serviceIntent.putExtra("user_region", userRegion);
      serviceIntent.putExtra("reset_numbers", resetNumbers);
      serviceIntent.putExtra("isDebug", isDebug);
      context.startService(serviceIntent);

      // The outgoing-call listener is tied to the service start: it is registered only when the
      // service may run here.
      BusinessPopupLogics.GetInstance()
          .RegisterToOutgoingCalls(outgoingCalls_Internal);
    }

    BusinessPopupLogics.GetInstance()
        .RegisterToNameSelection(nameSelection_Internal);

    BusinessPopupLogics.GetInstance()
        .RegisterToNoDataForPhoneNumber(noDataForPhoneNumber_Internal);

    AnalyticsLogics.GetInstance()
        .RegisterToAnalyticsEvents(analyticsEvents_Internal);

    // Start the keep alive service
    Intent keepAliveServiceIntent = new Intent(context, MyStateKeepAliveBusinessPopupService2.class);
    // Started even when the popup service itself was not allowed to start.
    context.startService(keepAliveServiceIntent);

    Logger.i(TAG(), "Init 4 Finished");
  }


  /**
   * Only the outgoing-call listener is unregistered. The name-selection, no-data and analytics
   * hookups made in Init stay registered.
   */
  public static void UnInit(Context context) {
    Logger.i(TAG(), "UnInit Started");

    // ask the service to stop
    Intent serviceIntent = new Intent(context, MyStateBusinessPopupService2.class);
    // Stop is requested through startService with "view" = "stop", so the service receives it as a
    // command. The keep-alive service below is stopped directly.
    serviceIntent.putExtra("view", "stop");
    context.startService(serviceIntent);

    // stop the keep alive service as well
    Intent keepAliveServiceIntent = new Intent(context, MyStateKeepAliveBusinessPopupService2.class);
    context.stopService(keepAliveServiceIntent);

    // The same static instance registered in Init is passed here, so the two calls match.
    BusinessPopupLogics.GetInstance()
        .UnregisterFromOutgoingCalls(outgoingCalls_Internal);

    Logger.i(TAG(), "UnInit Finished");
  }


  // not allowed when the popup service of another package is already running
  private static boolean isAllowedToRunService(Context context) {
    Logger.i(TAG(), "isAllowedToRunService Started");
    boolean toReturn = true;
    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Integer.MAX_VALUE puts no limit on how many running services are listed.
    for (ActivityManager.RunningServiceInfo service : manager
        .getRunningServices(Integer.MAX_VALUE)) {
      // Matches any class name that contains the text. This package's own instance is skipped, so
      // it never blocks itself.
      if (service.service.getClassName().contains("MyStateBusinessPopupService2") &&
          !service.service.getPackageName().equals(context.getPackageName())) {
        toReturn = false;
        break;
      }
    }

    Logger.i(TAG(), "isAllowedToRunService Finished" + ((toReturn) ? " - allowed" : " - not allowed"));
    return toReturn;
  }

  /**
   * The callback is held by the updater singleton until UnregisterFromOutgoingCalls is called with
   * the same object.
   */
  public static void RegisterToOutgoingCalls(IOutgoingCall callback) {
    Logger.i(TAG(), "RegisterToOutgoingCalls Started");


    MyStateBusinessPopupSDK_OutgoingCallsCallbacksUpdater.GetInstance()
        .AddOutgoingCallsCallbacksUpdater(callback);

    Logger.i(TAG(), "RegisterToOutgoingCalls Finished");
  }


  public static void UnregisterFromOutgoingCalls(IOutgoingCall callback) {
    Logger.i(TAG(), "UnregisterFromOutgoingCalls Started");
    
    MyStateBusinessPopupSDK_OutgoingCallsCallbacksUpdater.GetInstance()
        .RemoveOutgoingCallsCallbacksUpdater(callback);

    Logger.i(TAG(), "UnregisterFromOutgoingCalls Finished");
  }


  /**
   * Register to Name Selection Event
   *
   * @param callback the callback
   */
  public static void RegisterToNameSelection(INameSelection callback) {
    Logger.i(TAG(), "RegisterToNameSelection Started");

    MyStateBusinessPopupSDK_NameSelectionCallbacksUpdater.GetInstance()
        .AddNameSelectionCallbacksUpdater(callback);

    Logger.i(TAG(), "RegisterToNameSelection Finished");
  }


  /**
   * Unregister from Name Selection Event
   *
   * @param callback the callback
   */
  public static void UnregisterFromNameSelection(INameSelection callback) {
    Logger.i(TAG(), "UnregisterFromNameSelection Started");

    MyStateBusinessPopupSDK_NameSelectionCallbacksUpdater.GetInstance()
        .RemoveNameSelectionCallbacksUpdater(callback);

    Logger.i(TAG(), "UnregisterFromNameSelection Finished");
  }


  /**
   * Register to No Data for Phone Number Event
   *
   * @param callback the callback
   */
  public static void RegisterToNoDataForPhoneNumber(INoDataForPhoneNumber callback) {
    Logger.i(TAG(), "RegisterToNoDataForPhoneNumber Started");

    MyStateBusinessPopupSDK_NoDataForPhoneNumberCallbacksUpdater.GetInstance()
        .AddNoDataForPhoneNumberCallbacksUpdater(callback);

    Logger.i(TAG(), "RegisterToNoDataForPhoneNumber Finished");
  }


  /**
   * Unregister from No Data for Phone Number Event
   *
   * @param callback the callback
   */
  public static void UnregisterFromNoDataForPhoneNumber(INoDataForPhoneNumber callback) {
    Logger.i(TAG(), "UnregisterFromNoDataForPhoneNumber Started");

    MyStateBusinessPopupSDK_NoDataForPhoneNumberCallbacksUpdater.GetInstance()
        .RemoveNoDataForPhoneNumberCallbacksUpdater(callback);

    Logger.i(TAG(), "UnregisterFromNoDataForPhoneNumber Finished");
  }


  /**
   * Calls Loggers initializeation
   *
   * @param context Rerquired to get context
   */
  private static void InitLogger(Context context) {
    Logger.i(TAG(), "InitLogger Started");

    // init loggly
    Logger.Initialize(context.getString(R.string.LOGGLY_TOKEN), "Business_Popup");

    // get the debugable status
    boolean isDebugable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

    // get the appropriate key
    String key;
    // A debuggable build uses the dev key. Any other build uses the release key.
    if (isDebugable) {
      key = context.getString(R.string.RAYGUN_DEV_KEY);
    } else {
      key = context.getString(R.string.RAYGUN_KEY);
    }

    // init raygun
    Raygun.Init(context, key);

    Logger.i(TAG(), "InitLogger Finished");
  }


  /////++++  SDK Not Exposed Logics Methods ////////////////
  // internal reference
  static IOutgoingCalls_Internal outgoingCalls_Internal = new IOutgoingCalls_Internal() {

    @Override
    public void PhoneNumberWasCalled(String phoneNumber) {
      // Hands the number to the updater holding callbacks added through RegisterToOutgoingCalls.
      MyStateBusinessPopupSDK_OutgoingCallsCallbacksUpdater.GetInstance()
          .Update_OutgoingCallsCallBacks(phoneNumber);
    }

  };

  // internal reference Name Selected
  static INameSelection_Internal nameSelection_Internal = new INameSelection_Internal() {

    @Override
    public void NameWasSelected(String phoneNumber, String name) {
      // Passes both phone number and name to callbacks added through RegisterToNameSelection.
      MyStateBusinessPopupSDK_NameSelectionCallbacksUpdater.GetInstance()
          .Update_NameSelectionCallBacks(phoneNumber, name);
    }
  };

  // internal reference No Data for Phone Number
  static INoDataForPhoneNumber_Internal noDataForPhoneNumber_Internal = new INoDataForPhoneNumber_Internal() {

    @Override
    public void NoDataForPhoneNumber(String phoneNumber) {
      // App-wide no-data event. It is separate from the per-request callback given to
      // RequestPopup.
      MyStateBusinessPopupSDK_NoDataForPhoneNumberCallbacksUpdater.GetInstance()
          .Update_NoDataForPhoneNumberCallBacks(phoneNumber);
    }

  };

  // internal reference Analytics Events
  static IAnalyticsEvents_Internal analyticsEvents_Internal = new IAnalyticsEvents_Internal() {

    @Override
    public void LogEvent(String eventName, HashMap<String, String> eventParamters) {
      // The parameter map is passed on as received.
      MyStateBusinessPopupSDK_AnalyticsEventsCallbacksUpdater.GetInstance()
          .Update_AnalyticsEventsCallBacks(eventName, eventParamters);
    }

  };
  //////---- SDK Not Exposed Logics Methods -----------------//////-----------

  // ###########################################################################################
  //                                Exposed Methods
  // ###########################################################################################

  /**
   * Set the display option of the call popup
   *
   * @param isLightMode if true, the popup will be light-mode, else it will be dark-mode.
   */
  public static void DisplayLightTheme(boolean isLightMode) {
    // Takes no context. The choice is kept on the logic singleton.
    BusinessPopupLogics.GetInstance().DisplayLightTheme(isLightMode);
  }


  /**
   * May be called from any thread. The toasts are posted to the main looper, because Toast needs a
   * looper thread.
   */
  public static void RequestPopup(final Context context, String phoneNumber,
      final boolean requestBusinessData, String passdata, BusinessPopupLogics.CallType callType,
      final INoDataForPhoneNumber nodataCallback) {
    Logger.i(TAG(), "RequestPopup Started");

    // show user that request was received
    Handler mainThread = new Handler(context.getMainLooper());
    final Runnable runnable = new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, R.string.personal_popup_checking, Toast.LENGTH_SHORT).show();
      }
    };
    // Posted, not shown, so the toast appears after this call returns to the main thread.
    mainThread.post(runnable);


    BusinessPopupLogics.GetInstance()
        .HandleCall(context, phoneNumber, requestBusinessData, true, passdata, callType, true, new INoDataForPhoneNumber_Internal() {
          @Override
          public void NoDataForPhoneNumber(final String phoneNumber) {
            // show user that request has no data
            Handler mainThread = new Handler(context.getMainLooper());
            final Runnable runnable = new Runnable() {
              @Override
              public void run() {
                // replace the place holder with the phone number that the user searched
                // to find an appropriate message to display to the user
                String msg = context.getString(R.string.personal_popup_no_data_for_number);
                // The number fills the resource's placeholder. For example, "No data for %s" with
                // "123" gives "No data for 123". Without a placeholder the number is ignored.
                msg = String.format(msg, phoneNumber);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
              }
            };
            mainThread.post(runnable);

            // nodataCallback may be null. Exceptions it throws are caught and dropped, so they
            // never reach HandleCall.
            if (nodataCallback!=null)
              try {
                nodataCallback.NoDataForPhoneNumber(phoneNumber);
              }catch (Exception ex){

              }
          }
        });

    Logger.i(TAG(), "RequestPopup Finished");
  }


  public static void SbowNotification(Context context) {
    Logger.i(TAG(), "SbowNotification Started");

    // Delegates unchanged to the logic singleton.
    BusinessPopupLogics.GetInstance().SbowNotification(context);

    Logger.i(TAG(), "SbowNotification Finished");
  }


  public static void RegisterToAnalyticsEvents(IAnalyticsEvents analyticsEvents) {
    Logger.i(TAG(), "RegisterToAnalyticsEvents Started");

    // Kept until UnregisterFromAnalyticsEvents is called with the same object.
    MyStateBusinessPopupSDK_AnalyticsEventsCallbacksUpdater.GetInstance()
        .AddAnalyticsEventsCallbacksUpdater(analyticsEvents);

    Logger.i(TAG(), "RegisterToAnalyticsEvents Finished");
  }


  public static void UnregisterFromAnalyticsEvents(IAnalyticsEvents analyticsEvents) {
    Logger.i(TAG(), "UnregisterFromAnalyticsEvents Started");

    MyStateBusinessPopupSDK_AnalyticsEventsCallbacksUpdater.GetInstance()
        .RemoveAnalyticsEventsCallbacksUpdater(analyticsEvents);

    Logger.i(TAG(), "UnregisterFromAnalyticsEvents Finished");
  }


  public static void RequestNumOfApperancesForNumbers(Context context, List<String> phoneNumbers) {
    Logger.i(TAG(), "RequestNumOfApperancesForNumbers Started");

    // Delegates the list unchanged. Nothing is returned here.
    BusinessPopupLogics.GetInstance().RequestNumOfApperancesForNumbers(context, phoneNumbers);

    Logger.i(TAG(), "RequestNumOfApperancesForNumbers Finished");
  }


  public static void RegisterToPhonesAppearances(IPhonesAppearances phonesAppearances) {
    Logger.i(TAG(), "RegisterToPhonesAppearances Started");

    // Kept until UnregisterFromPhonesAppearances is called with the same object.
    MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater.GetInstance()
        .AddPhonesAppearancesCallbacksUpdater(phonesAppearances);

    Logger.i(TAG(), "RegisterToPhonesAppearances Finished");
  }


  public static void UnregisterFromPhonesAppearances(IPhonesAppearances phonesAppearances) {
    Logger.i(TAG(), "UnregisterFromPhonesAppearances Started");

    MyStateBusinessPopupSDK_PhonesAppearancesCallbacksUpdater.GetInstance()
        .RemovePhonesAppearancesCallbacksUpdater(phonesAppearances);

    Logger.i(TAG(), "UnregisterFromPhonesAppearances Finished");
  }


  /**
   * set advertisements settings
   *
   * @param context              activity context
   * @param displayAdvertisments boolean enable/disable the advertisements
   * @param displayOnEveryCall   boolean enable/disable displaying the advertisements on every call
   */
  public static void DisplayAdvertisments(final Context context, boolean displayAdvertisments, boolean displayOnEveryCall) {
    Logger.i(TAG(), "DisplayAdvertisments Started");

    BusinessPopupLogics.GetInstance().DisplayAdvertisments(context, displayAdvertisments, displayOnEveryCall);

    Logger.i(TAG(), "DisplayAdvertisments Finished");
  }


  /**
   * Set the phone number of the user of the phone
   *
   * @param context         activity context of the Android App
   * @param userPhoneNumber The phone number of the user
   */
  public static void SetUserPhoneNumber(final Context context, String userPhoneNumber) {
    Logger.i(TAG(), "SetUserPhoneNumber Started");

    BusinessPopupLogics.GetInstance().SetUserPhoneNumber(context, userPhoneNumber);

    Logger.i(TAG(), "SetUserPhoneNumber Finished");
  }


  /**
   * Display the advertisment related settings screen.
   *
   * @param context activity context of the Android App
   */
  public static void DisplaySettings(final Context context) {
    Logger.i(TAG(), "DisplaySettings Started");

    BusinessPopupLogics.GetInstance().DisplaySettings(context);

    Logger.i(TAG(), "DisplaySettings Finished");
  }


  /**
   * Display the free advertisment suggestion screen.
   *
   * @param context activity context of the Android App
   */
  public static void DisplayFreeAdvertismentSuggestion(final Context context, int appColorPrimary) {
    Logger.i(TAG(), "DisplayFreeAdvertismentSuggestion Started");

    // appColorPrimary is passed through unchanged.
    BusinessPopupLogics.GetInstance().DisplayFreeAdvertismentSuggestion(context, appColorPrimary);

    Logger.i(TAG(), "DisplayFreeAdvertismentSuggestion Finished");
  }


}
