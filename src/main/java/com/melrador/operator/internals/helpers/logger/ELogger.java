/*
 * File-style logger that sends INFO records through java.util.logging, stamped with the calling
 * class, method and line. Configuration lives in static fields and must be set before the first
 * log call, because the singleton reads the logger name and Loggly token only once, when it is
 * created lazily. Records are written only while enabled and after a work path has been set;
 * disabling drops the singleton so the next enabled call rebuilds it with the current settings.
 * SetEnable also drives Logger's LogsEnabled flag, and SetLoggerName sets Logger's Timber tag
 * prefix.
 */
package com.melrador.operator.internals.helpers.logger;

import android.text.format.Time;

import com.github.tony19.timber.loggly.LogglyTree;

import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import timber.log.Timber;

public class ELogger
{
    private static ELogger s_ELogger = null;

    private static boolean m_LogIsEnabled = false;
    private static String m_LogFilePath;
    private static String m_LogFileName;
    private static String m_LoggerName;
    private static String m_LoggerToken;


    private java.util.logging.Logger logger = null;
    private Formatter formater = new MyStateLogFormat();

    /**
     * Synchronized so concurrent first calls create and initialize a single instance.
     */
    private static synchronized ELogger GetELogger() {
        if (null == s_ELogger) {
            s_ELogger = new ELogger();
            s_ELogger.Initialize();
        }
        return s_ELogger;
    }

    private void Initialize() {
        try
        {
            logger = java.util.logging.Logger.getLogger(m_LoggerName);
            // Plants a Loggly tree, so Timber output from Logger is sent to Loggly with this
            // token.
            Timber.plant(new LogglyTree(m_LoggerToken));
        }
        catch (Exception ignored)
        {
        }
    }

    public static void SetLoggerToken(String loggerToken) {
        m_LoggerToken = loggerToken;
    }
    public static void SetLoggerName(String LoggerName) {
        m_LoggerName = LoggerName;
        Logger.s_LoggerName = LoggerName + "Log";
    }

    public static void SetWorkPath(String logFilePath) {
        m_LogFilePath = logFilePath;
    }

    public static void SetWorkFileName(String logFileName) {
        m_LogFileName = logFileName;
    }

    public static void SetEnable(boolean bEnable) {

        try {

            Logger.LogsEnabled = bEnable;
            m_LogIsEnabled = bEnable;

            // Only disabling clears the instance; enabling leaves creation to the next log call.
            if (null != s_ELogger) {
                if (!bEnable) {
                    s_ELogger = null;
                }

            }
        }
        catch (final Throwable ignored) {}

    }

    public static void log(String logMessage) {
        if (m_LogIsEnabled && null != m_LogFilePath) {

            try {
                // A fresh Throwable's stack has this method at index 0 and its direct caller at
                // index 1, which is the frame recorded as the source.
                Throwable t = new Throwable();
                t.fillInStackTrace();
                StackTraceElement[] stackTraceElements = t.getStackTrace();
                LogRecord record = new LogRecord(Level.INFO, logMessage);
                Object[] parameters = new Object[1];
                //
                // Use loger as if we have been called from className.methodName(currentLineNumber) with message
                // this is the reason we set line number to the log
                //
                if (stackTraceElements.length > 1) {
                    record.setSourceClassName(stackTraceElements[1].getClassName());
                    record.setSourceMethodName(stackTraceElements[1].getMethodName());
                    // Parameter 0 carries the caller's line number; the formatter prints it in
                    // parentheses after the method name, and any further parameters on separate
                    // indented lines.
                    parameters[0] = stackTraceElements[1].getLineNumber();

                }
                record.setParameters(parameters);
                GetELogger().logger.log(record);
            } catch (Exception ignored) {
            }
        }
    }


    class MyStateLogFormat extends Formatter {


        public MyStateLogFormat() {
        }

        @Override
        public String format(LogRecord logRecord) {
            //Format of logline
            //date time.millis (thread id/name/record thread id) className:method(lineOfCode) message
            Long ms = logRecord.getMillis() - logRecord.getMillis() / 1000 * 1000;
            Time t = new Time();
            t.set(logRecord.getMillis());
            Thread th = Thread.currentThread();
            // %D %T gives month/day/year and hours:minutes:seconds; the trailing dot joins the
            // milliseconds.
            String s = t.format("%D %T.") + String.format("%03d", ms) +
                    " (" + th.getId() + "/" + th.getName() + "/" + logRecord.getThreadID() + ") " +
                    logRecord.getSourceClassName() + ":" +
                    logRecord.getSourceMethodName() + "(" + logRecord.getParameters()[0] + ") " +
                    logRecord.getMessage() + "\r\n";
            if (logRecord.getParameters().length > 1) {
                for (int i = 1; i < logRecord.getParameters().length; i++) {
                    s = s + "\t\t\t\t\t" + logRecord.getParameters()[i] + "\r\n";
                }
            }
            return s;
        }
    }
}
