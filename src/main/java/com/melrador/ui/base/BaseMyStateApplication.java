/*
 * Application class that prepares process-wide services before any activity runs. onCreate gives
 * the application context to GlobalLogics. It starts Raygun with a key resource chosen by whether
 * the build is debuggable, switches the logger on or off from shared preferences, and logs the app
 * version and device build fields. Last, it puts MystateUncaughtExceptionHandler in front of the
 * previous default handler, which the new one reports to and then calls.
 */
package com.melrador.ui.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.melrador.helpers.logger.ELogger;
import com.melrador.helpers.logger.Logger;
import com.melrador.helpers.logger.Raygun;
import com.melrador.helpers.sharedpreferences.MyStateSharedPreferences;
import com.melrador.logics.initapplication.GlobalLogics;
import com.melrador.ui.R;

public class BaseMyStateApplication extends Application
{
    /******************************************* Local Variables **************************************************************/
    private static String TAG = BaseMyStateApplication.class.getSimpleName();

    /**
     * Holds the default handler captured in onCreate; the nested handler keeps its own copy, set
     * through SetUncaugetExceptionHandler.
     */
    Thread.UncaughtExceptionHandler m_DefaultUncaughtExceptionHandler = null;

    /******************************************* Public API **************************************************************/
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes from secondary dex files can load
        // during the rest of startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        MultiDex.install(this);

        //Set context
        GlobalLogics.SetApplicationContext(getApplicationContext());

        //Check if debug
        boolean isDebuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        // FLAG_DEBUGGABLE is one bit of ApplicationInfo.flags; a nonzero masked result selects the
        // RAYGUN_DEV_KEY resource, otherwise RAYGUN_KEY is used.
        String extraParam = null;
        if (isDebuggable)
        {
            //Debuggable
            extraParam = BaseMyStateApplication.this.getString(R.string.RAYGUN_DEV_KEY);
        }
        else
        {
            //Release
            extraParam = BaseMyStateApplication.this.getString(R.string.RAYGUN_KEY);
        }
        // Raygun is set up before the uncaught exception handler is installed, because that
        // handler sends its reports through it.
        Raygun.Init(this, extraParam);

        //Logger
        try
        {
            // Catching Throwable keeps startup going if reading the preference or enabling the
            // logger fails; the error is still written through Logger.
            boolean isLogEnabled = MyStateSharedPreferences.GetIsLogEnabled(this);
            ELogger.SetEnable(isLogEnabled);
        }
        catch (Throwable t)
        {
            Logger.e(TAG, "onCreate: Failed to set logger. Exception occurred", t);
        }
        Logger.i(TAG, "OnCreate Started");



        PackageManager manager = this.getPackageManager();
        PackageInfo info;
        try
        {
            String PACKAGE_NAME = getPackageName();
            // Flags 0 requests basic package info. A lookup failure is only logged, so startup
            // continues without the version and device lines.
            info = manager.getPackageInfo(PACKAGE_NAME, 0);
            String versionName = info.versionName;
            Logger.i(TAG, "Running Mystate version: " + versionName);
            Logger.i(TAG, "Device: " + android.os.Build.DEVICE +
                    " Manufacturer: " + android.os.Build.MANUFACTURER +
                    " Model: " + android.os.Build.MODEL +
                    " Android Build: " + Build.VERSION.RELEASE);
            Logger.i(TAG, "Board: " + Build.BOARD +
                    " Bootloader:" + Build.BOOTLOADER +
                    " Brand " + Build.BRAND +
                    " CPU_ABI: " + Build.CPU_ABI +
                    " CPU_ABI2: " + Build.CPU_ABI2);
            Logger.i(TAG, "Display: " + Build.DISPLAY +
                    " Fingerprint: " + Build.FINGERPRINT +
                    " Hardware: " + Build.HARDWARE +
                    " Host: " + Build.HOST +
                    " Product: " + Build.PRODUCT);

            Logger.i(TAG, "TAGS: " + Build.TAGS +
                    " Type: " + Build.TYPE +
                    " User: " + Build.USER);
        }
        catch (Exception exp)
        {
            Logger.e(TAG, "onCreate, Exception Occured", exp);
        }

        // Create an uncaught exception handler wrapping the default one
        m_DefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous default is read before the new handler is set, so the new handler chains to
        // it; reversing the order would make it delegate to itself.
        MystateUncaughtExceptionHandler handler = new MystateUncaughtExceptionHandler();
        handler.SetUncaugetExceptionHandler(m_DefaultUncaughtExceptionHandler);
        Thread.setDefaultUncaughtExceptionHandler(handler);

        Logger.i(TAG, "OnCreate Finished");
    }

    /******************************************* Subclasses **************************************************************/
    public class MystateUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler
    {
        /**
         * Non-static inner class, so it uses the outer TAG; this field shadows the outer field of
         * the same name.
         */
        Thread.UncaughtExceptionHandler m_DefaultUncaughtExceptionHandler = null;

        public void SetUncaugetExceptionHandler(Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler)
        {
            m_DefaultUncaughtExceptionHandler = defaultUncaughtExceptionHandler;
        }


        /**
         * Logs the throwable, then sends Raygun a new Exception that carries only the thread id,
         * so its stack trace is this handler's and not the crash's. It prints the original stack
         * trace and finally passes the thread and throwable to the saved handler.
         */
        @Override
        public void uncaughtException(Thread thread, Throwable e)
        {
            //Log exception
            Logger.e(TAG, "MyStateUncaughtExceptionHandler, Exception Occurred: threadId=" + thread.getId(), e);

            //Send Raygun Exception
            Exception ex = new Exception("MyStateUncaughtExceptionHandler, Exception Occurred: threadId=" + thread.getId());
            Raygun.SendHandledException(ex);
            if (e != null)
            {
                e.printStackTrace();
            }
            m_DefaultUncaughtExceptionHandler.uncaughtException(thread, e);
        }
    }
}
