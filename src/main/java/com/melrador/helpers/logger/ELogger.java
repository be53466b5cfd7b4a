/*
 * Sends log lines through java.util.logging and plants a Loggly tree in Timber, using a lazily
 * built single instance. Configuration lives in static fields. The token and name must be set
 * before the first log call, because Initialize reads them only when the instance is created. log
 * writes nothing until logging is enabled and a work path is set. Disabling drops the instance, so
 * the next enabled log builds a fresh one. SetLoggerName and SetEnable also update the matching
 * Logger fields, keeping both classes in step.
 */
package com.melrador.helpers.logger;

import android.text.format.Time;

import com.github.tony19.timber.loggly.LogglyTree;

import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import timber.log.Timber;

public class ELogger {

    private static ELogger s_ELogger = null;
    private java.util.logging.Logger logger = null;

    private static String m_LoggerToken;
    private static String m_LoggerName;

    private static String m_LogFilePath;
    private static String m_LogFileName;
    private static boolean m_LogIsEnabled = false;

    private Formatter formater = new MyStateLogFormat();

    /**
     * Builds and initializes the instance on first call, then reuses it until SetEnable(false)
     * clears it.
     */
    private static ELogger GetELogger() {
        if(s_ELogger==null) {
            s_ELogger = new ELogger();
            s_ELogger.Initialize();
        }
        return s_ELogger;
    }

    /**
     * Exceptions are swallowed, so a failure while setting up logging never reaches the caller.
     */
    private void Initialize() {
        try
        {
            logger = java.util.logging.Logger.getLogger(m_LoggerName);

            Timber.plant(new LogglyTree(m_LoggerToken));
        }
        catch (Exception ignore) {  }
    }

    public static void SetLoggerToken(String loggerToken) {
        m_LoggerToken = loggerToken;
    }

    public static void SetLoggerName(String loggerName) {
        m_LoggerName = loggerName;
        // Logger's name gets a Log suffix, so a name of App gives AppLog.
        Logger.s_LoggerName = loggerName + "Log";
    }

    public static void SetWorkPath(String logFilePath) {
        m_LogFilePath = logFilePath;
    }

    public static void SetWorkFileName(String logFileName) {
        m_LogFileName = logFileName;
    }
    public static void SetEnable(boolean bEnable) {
        try
        {
            Logger.LogsEnabled = bEnable;
            ELogger.m_LogIsEnabled = bEnable;
            if(s_ELogger!=null) {
                if (bEnable == false) {
                    s_ELogger = null;
                }
            }
        }
        catch (Throwable ignore) { }
    }

    public static void log(String message) {

        if(!m_LogIsEnabled) {
            return;
        }

        if(m_LogFilePath == null) {
            return;
        }

        try
        {
            // A fresh Throwable captures the current stack. Index 0 is this method and index 1 is
            // its caller; for messages routed through Logger, that caller is the Logger method
            // that forwarded the message.
            Throwable throwable = new Throwable();
            throwable.fillInStackTrace();
            StackTraceElement[] stackTraceElements = throwable.getStackTrace();
            LogRecord record = new LogRecord(Level.INFO, message);
            Object parameters[] = new Object[1];
            if (stackTraceElements.length > 1) {
                record.setSourceClassName(stackTraceElements[1].getClassName());
                record.setSourceMethodName(stackTraceElements[1].getMethodName());
                // The caller's line number goes into parameter 0, which the formatter prints in
                // parentheses after the method name.
                parameters[0] = stackTraceElements[1].getLineNumber();
            }
            record.setParameters(parameters);
            GetELogger().logger.log(record);
        }
        catch (Exception e)
        {
        }
    }

    class MyStateLogFormat extends Formatter {
        // this method is called for every log records
        public String format(LogRecord logRecord) {
            // Gives the milliseconds within the second: for 1234567 ms this is 567, printed with
            // three digits so that 5 appears as 005.
            Long ms = logRecord.getMillis()-(logRecord.getMillis()/1000)*1000;
            Time t = new Time();
            t.set(logRecord.getMillis());
            Thread th = Thread.currentThread();
            String StringToReturn =  t.format("%D %T.") +
                    String.format("%03d", ms)+
                    " ("+ th.getId()+
                    "/"+th.getName()+
                    "/"+logRecord.getThreadID()+
                    ") "+
                    logRecord.getSourceClassName()+":"+logRecord.getSourceMethodName()+
                    "("+logRecord.getParameters()[0]+") "+
                    logRecord.getMessage()+"\r\n";
            // Parameters after the first each go on their own tab-indented line below the main
            // entry.
            if(logRecord.getParameters().length > 1) {
                for(int i=1;i<logRecord.getParameters().length;i++) {
                    StringToReturn=StringToReturn+"\t\t\t\t\t"+logRecord.getParameters()[i]+"\r\n";
                }
            }
            return StringToReturn;
        }
    }
}
