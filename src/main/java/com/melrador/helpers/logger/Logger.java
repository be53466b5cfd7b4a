package com.melrador.helpers.logger;

import android.util.Log;

/**
 * Wrapper over logcat. While LogsEnabled is true, each message also goes to ELogger with the tag
 * prefixed.
 */
public class Logger {

    public static String DEFAULT_LOGGER_NAME = "MyStateLog";
    public static String DEFAULT_LOGGER_FILENAME = "mystate.log";

    public static String s_LoggerName = DEFAULT_LOGGER_NAME;
    private static String[] AlwaysEnabledTags = new String[0];

    public static boolean LogsEnabled = false;

    /**
     * Only sets the name, e.g. "App" becomes "AppLog". The token is not used here.
     */
    public static void Initialize (String loggerToken, String appName) {
        s_LoggerName = appName + "Log";
    }

    public static void i(String tag, String msg) {

        // findInTags always returns false, so while logs are disabled nothing is written.
        if(!LogsEnabled) {

            if (findInTags(tag))
                Log.i(tag,msg);

        }else {

            Log.i(tag,msg);

            /** to ELogger, also insert the tag into the msg **/
            String msgWrapped = tag + " " + msg;
            ELogger.log(msgWrapped);
        }
    }

    public static void v(String tag, String msg) {

        if(!LogsEnabled) {

            if (findInTags(tag))
                Log.v(tag,msg);

        }else {
            Log.v(tag,msg);

            /** to ELogger, also insert the tag into the msg **/
            String msgWrapped = tag + " " + msg;
            ELogger.log(msgWrapped);
        }

    }

    public static void d(String tag, String msg) {

        if(!LogsEnabled) {

            if (findInTags(tag))
                Log.d(tag,msg);

        }else {
            Log.d(tag,msg);

            /** to ELogger, also insert the tag into the msg **/
            String msgWrapped = tag + " " + msg;
            ELogger.log(msgWrapped);
        }

    }

    public static void w(String tag, String msg) {

        if(!LogsEnabled) {

            if (findInTags(tag))
                Log.w(tag,msg);

        }else {
            Log.w(tag,msg);

            /** to ELogger, also insert the tag into the msg **/
            String msgWrapped = tag + " " + msg;
            ELogger.log(msgWrapped);
        }

    }

    /**
     * The error methods log whatever LogsEnabled is, though ELogger still checks its own enabled
     * flag.
     */
    public static void e2(String tag, String msg) {
        Log.e(tag,msg);

        /** to ELogger, also insert the tag into the msg **/
        String msgWrapped = tag + " " + msg;
        ELogger.log(msgWrapped);
    }

    /**
     * exp must not be null, since its message is read.
     */
    public static void e(String tag, String msg, Throwable exp) {
        Log.e(tag,msg,exp);

        /** to ELogger, also insert the tag into the msg **/
        String msgWrapped = tag + " " + msg + ". Exception: " + exp.getMessage();
        ELogger.log(msgWrapped);
    }

    /**
     * Java picks this overload over the Throwable one for Exception arguments.
     */
    public static void e(String tag, String msg, Exception exp) {
        Log.e(tag,msg,exp);

        /** to ELogger, also insert the tag into the msg **/
        String msgWrapped = tag + " " + msg + ". Exception: " + exp.getMessage() + ", StackTrace: " + Log.getStackTraceString(exp);
        ELogger.log(msgWrapped);
    }



    private static boolean findInTags(String tag) {
        return false;
    }

}
