/*
 * Writes log lines to a rotating file through java.util.logging. The static setters for logger
 * name, directory and file name only take effect if they run before the first enabled log call,
 * because Initialize reads them once when the singleton is built. log does nothing until
 * SetEnable(true) and a work path are set. SetEnable(false) closes the file handler and drops the
 * singleton, so a later enable builds a fresh one with the current settings.
 */
package com.melrador.sdk.internals.helpers.logger;

import android.text.format.Time;
import android.util.Log;

import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class ELogger
{
	private FileHandler			handler;
	private static String		m_LoggerName;
	private static String		m_LogFilePath;
	private static String		m_LogFileName;
	private static boolean m_LogIsEnabled = false;
	private static ELogger		s_ELogger;
	private Formatter formater = new MyStateLogFormat();
	private java.util.logging.Logger logger = null;

	/**
	 * Synchronized so that concurrent first calls create and initialize only one instance and
	 * attach one handler.
	 */
	private static synchronized ELogger GetELogger()
	{
		if ( s_ELogger == null )
		{
			// Lazy instantiation.
			s_ELogger = new ELogger();
			s_ELogger.Initialize();
		}
		return s_ELogger;
	}

	private void Initialize()
	{
		try
		{
			// Loggers are shared by name, which is why SetEnable(false) removes the handler before
			// the singleton is rebuilt; otherwise each rebuild would add another one.
			logger = java.util.logging.Logger.getLogger(m_LoggerName);
			Log.i("ELogger","path=" + m_LogFilePath + "/" + m_LogFileName);
			// Rotates across 5 files of up to 10,000,000 bytes each and appends to existing files.
			// Because the count is above 1 and the pattern has no %g, java.util.logging adds a
			// generation suffix to the file name.
			handler = new FileHandler(m_LogFilePath + "/" + m_LogFileName, 10000000, 5, true);
			handler.setFormatter(formater);
			logger.addHandler(handler);
		}
		catch (Exception e)
		{

		}
	}


	public static void SetLoggerName(String loggerName)
	{
		m_LoggerName = loggerName;
	}

	public static void SetWorkPath(String logFilePath)
	{
		m_LogFilePath = logFilePath;
	}

	public static void SetWorkFileName(String logFileName)
	{
		m_LogFileName = logFileName;
	}

	public static void SetEnable(boolean bEnable)
	{
		try
		{
			// Also switches the Logger facade, so Logger starts or stops forwarding to this file.
			Logger.LogsEnabled = bEnable;
			m_LogIsEnabled = bEnable;
			if (s_ELogger != null && ! bEnable )
			{
				s_ELogger.logger.removeHandler(s_ELogger.handler);
				if (s_ELogger.handler !=  null)
					s_ELogger.handler.close();
				s_ELogger = null;
			}
		}
		catch(Throwable e)
		{
		}
	}

	public static void log(String logMessage)
	{
		if ( (m_LogIsEnabled) && (m_LogFilePath != null) )
		{
			try
			{
				// Capture the caller's class, method and line number.
				Throwable e = new Throwable();
				e.fillInStackTrace();
				StackTraceElement[] stackTraceElements = e.getStackTrace();


				LogRecord record = new LogRecord(Level.INFO, logMessage);
				Object[] parameters = new Object[1];
				// Element 0 is this method and element 1 is its caller. When a call arrives
				// through Logger, the recorded source is the Logger method, for example Logger:i.
				if (stackTraceElements.length > 1) {
					record.setSourceClassName(stackTraceElements[1].getClassName());
					record.setSourceMethodName(stackTraceElements[1].getMethodName());
					parameters[0] = stackTraceElements[1].getLineNumber();
				}

				// The one-element array carries the caller's line number, which the formatter
				// prints in parentheses.
				record.setParameters(parameters);
				GetELogger().logger.log(record);
			}
			catch (Exception x)
			{
				// Empty
			}
		}
	}


	class MyStateLogFormat extends java.util.logging.Formatter
	{
		@Override
		public String format(LogRecord logRecord)
		{
			// Milliseconds within the second; for example, 1234567 gives 567.
			Long ms = logRecord.getMillis() - (logRecord.getMillis()/1000 * 1000);
			Time t = new Time();
			t.set(logRecord.getMillis());
			Thread th = Thread.currentThread();
			// %D %T is strftime month/day/year and hours:minutes:seconds, followed by the
			// zero-padded milliseconds, the current thread's id and name, the record's thread id,
			// Class:method(line), and the message.
			String s = t.format("%D %T.") + String.format("%03d",ms) + " (" +
					th.getId() + "/" + th.getName() + "/" + logRecord.getThreadID() + ") " +
					logRecord.getSourceClassName() + ":" + logRecord.getSourceMethodName() + "(" + logRecord.getParameters()[0] + ") " +
					logRecord.getMessage()  + "\r\n";
			// Each parameter after the line number goes on its own tab-indented line. Records
			// built by log have only one parameter, so this loop does not run for them.
			if (logRecord.getParameters().length > 1)
			{
				for (int i = 1; i < logRecord.getParameters().length; i++)
				{
					s += "\t\t\t\t\t" + logRecord.getParameters()[i] + "\r\n";
				}
			}
			return s;
		}
	}

}
