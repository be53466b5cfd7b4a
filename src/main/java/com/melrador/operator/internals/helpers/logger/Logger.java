/*
 * Logging front end that fans each message out to logcat, ELogger and Timber. The info, verbose,
 * debug and warning methods reach all three only while LogsEnabled is set, which ELogger.SetEnable
 * controls; otherwise they print to logcat only for tags listed in AlwaysEnabledTags. The error
 * methods log to all three regardless of the flag.
 */
package com.melrador.operator.internals.helpers.logger;

import android.util.Log;

import com.github.tony19.timber.loggly.LogglyTree;

import java.util.Arrays;

import timber.log.Timber;

public class Logger {

    public static String DEFAULT_LOGGER_NAME = "MyStateLog";
    public static String DEFAULT_LOGGER_FILENAME = "mystate.log";

    /**
     * Prefix of every Timber tag, set by Initialize or ELogger.SetLoggerName as the given name
     * plus "Log".
     */
    public static String s_LoggerName = DEFAULT_LOGGER_NAME;
    /**
     * Tags printed to logcat even while logs are disabled; with the array empty, nothing is
     * printed then.
     */
    private static String[] AlwaysEnabledTags = new String[]
    {
    };

    public static boolean LogsEnabled = false;

    public static void Initialize(String LogglyLoggerToken, String LoggerName)
    {
        Timber.plant(new LogglyTree(LogglyLoggerToken));
        s_LoggerName = LoggerName + "Log";
    }

    public static void i(final String tag, final String msg)
    {
        if (!LogsEnabled)
        {
            if (findInTags(tag))
                Log.i(tag, msg);
        }
        else
        {
            Log.i(tag, msg);
            ELogger.log(tag + " " + msg);
            // Timber.tag applies only to the next log call on this thread, so it is set right
            // before each message; prefix MyStateLog and tag DeviceUtils give
            // MyStateLog_DeviceUtils.
            Timber.tag(s_LoggerName + '_' + tag);
            Timber.i(msg);
        }
    }


    public static void v(final String tag, final String msg)
    {
        if (!LogsEnabled)
        {
            if (findInTags(tag))
                Log.v(tag, msg);
        }
        else
        {
            Log.v(tag, msg);
            ELogger.log(tag + " " + msg);
            Timber.tag(s_LoggerName + '_' + tag);
            Timber.v(msg);
        }
    }

    public static void d(final String tag, final String msg)
    {
        if (!LogsEnabled)
        {
            if (findInTags(tag))
                Log.d(tag, msg);
        }
        else
        {
            Log.d(tag, msg);
            ELogger.log(tag + " " + msg);
            Timber.tag(s_LoggerName + '_' + tag);
            Timber.d(msg);
        }
    }

    public static void w(final String tag, final String msg)
    {
        if (!LogsEnabled)
        {
            if (findInTags(tag))
                Log.w(tag, msg);
        }
        else
        {
            Log.w(tag, msg);
            ELogger.log(tag + " " + msg);
            Timber.tag(s_LoggerName + '_' + tag);
            Timber.w(msg);
        }
    }

    private static boolean findInTags(final String tagToFind)
    {
        // Exact, case-sensitive match against the always-enabled list.
        return (Arrays.asList(AlwaysEnabledTags).contains(tagToFind));
    }

    public static void e2(final String tag, final String msg)
    {
        Log.e(tag, msg);
        ELogger.log(tag + " " + msg);

        Timber.tag(s_LoggerName + '_' + tag);
        Timber.e(msg);
    }

    /**
     * Only the exception message reaches ELogger and Timber; the stack trace goes to logcat alone.
     */
    public static void e(final String tag, final String msg, final Throwable e)
    {
        Log.e(tag, msg, e);
        ELogger.log(tag + " " + msg + ". Exception: " + e.getMessage());

        Timber.tag(s_LoggerName + '_' + tag);
        Timber.e(msg + ". Exception: " + e.getMessage());
    }

    /**
     * Chosen over the Throwable overload when the argument is typed as Exception; it also appends
     * the full stack trace to the ELogger and Timber text.
     */
    public static void e(final String tag, final String msg, final Exception ex)
    {
        Log.e(tag, msg, ex);
        ELogger.log(tag + " " + msg + ". Exception: " + ex.getMessage() + ", StackTrace: " + Arrays.toString(ex.getStackTrace()));

        Timber.tag(s_LoggerName + '_' + tag);
        Timber.e(msg + ". Exception: " + ex.getMessage() + ", StackTrace: " + Arrays.toString(ex.getStackTrace()));
    }
}
