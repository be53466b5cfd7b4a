package com.melrador;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.melrador.standins.StandIns;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Robolectric gives each test a new Application but keeps the app's classes loaded, so each test
 * (they all extend this class) starts as a new process would: every static field of the app's and
 * its stand-ins' classes gets back the value it had right after its class was initialized, and
 * each list or map held there its contents of then.
 */
public abstract class TestHost
{
	private static final String[] SOURCE_ROOTS = { "src/main/java", "stubs/android" };
	/** The preference singletons, which keep the first context they are given for the process. */
	private static final String[] PREFERENCES = { "com.melrador.helpers.sharedpreferences.SharedPrefsManager",
			"com.melrador.sdk.internals.helpers.SharedPrefsManager", "com.melrador.businesspopup.helpers.sharedpreferences.SharedPrefsManager",
			"com.melrador.operator.internals.helpers.sharedpreferences.SharedPrefsManager" };
	private static Map<Field, Object> s_InitialStatics;
	private static final Map<Object, Object> s_InitialContents = new IdentityHashMap<>();

	@Before
	public void StartAsANewProcess() throws Exception
	{
		RestoreStatics();
		s_RunningServices.clear();
		s_ThreadsBefore = Thread.getAllStackTraces().keySet();
		// As in the app's process, the preferences are bound to the application first (work that
		// an earlier test left running would bind them to its own context otherwise).
		for (String preferences : PREFERENCES)
		{
			Class<?> type = Class.forName(preferences);
			type.getMethod("GetInstance", android.content.Context.class).invoke(null, App());
			// a thread of an earlier test may have come first
			Field context = type.getDeclaredField("m_Context");
			context.setAccessible(true);
			context.set(null, App());
		}
	}

	/** Starts the server and phone stand-ins and points the app's settings at them. */
	public static StandIns Start() throws Exception
	{
		StandIns standIns = StandIns.Start(App());
		s_StandIns.add(standIns);
		return standIns;
	}

	private static final List<StandIns> s_StandIns = new ArrayList<>();

	private static Set<Thread> s_ThreadsBefore;

	/**
	 * Work a test set off in threads (that post back to the main thread) ends with the test, then
	 * the stand-ins it started stop. A thread of the test's that still sleeps (a timer, such as
	 * registration's 30 seconds) wakes first, so that what it posts runs within the test too.
	 */
	@After
	public void End() throws Exception
	{
		WakeSleepingThreads();
		RunFor(300);
		for (StandIns standIns : s_StandIns)
		{
			standIns.Stop();
		}
		s_StandIns.clear();
	}

	/** A thread that the test started and that sleeps (a timer) wakes now. */
	public static void WakeSleepingThreads()
	{
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
		{
			StackTraceElement[] stack = thread.getValue();
			if (!s_ThreadsBefore.contains(thread.getKey()) && stack.length > 0 && stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().startsWith("sleep"))
			{
				thread.getKey().interrupt();
			}
		}
	}

	/**
	 * Starts the stand-ins, then the Application from the manifest again as a new process would
	 * (its first start came before the statics were restored): what that start registered goes.
	 */
	public static StandIns StartTheApp() throws Exception
	{
		StandIns standIns = Start();
		ShadowApplication application = shadowOf(App());
		// the manifest's receivers stay (Robolectric registers them too)
		Set<String> declared = new HashSet<>();
		for (ActivityInfo receiver : App().getPackageManager().getPackageInfo(App().getPackageName(), PackageManager.GET_RECEIVERS).receivers)
		{
			declared.add(receiver.name);
		}
		for (ShadowApplication.Wrapper receiver : application.getRegisteredReceivers())
		{
			if (!declared.contains(receiver.broadcastReceiver.getClass().getName()))
			{
				App().unregisterReceiver(receiver.broadcastReceiver);
			}
		}
		application.clearStartedServices();
		// the user allows what the manifest asks for
		application.grantPermissions(App().getPackageManager().getPackageInfo(App().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		App().onCreate();
		return standIns;
	}

	public static Application App()
	{
		return RuntimeEnvironment.getApplication();
	}

	private static final Map<Class<?>, ServiceController<? extends Service>> s_RunningServices = new HashMap<>();

	/**
	 * Runs the app as Android would until the condition holds (ten seconds at most): the main
	 * thread's queue is worked off as its clock moves on, and each service that was started is
	 * created once and gets its command, each one stopped is destroyed.
	 */
	public static void Until(String what, BooleanSupplier condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			RunServices();
			if (condition.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				fail("never: " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Runs the app as Until does, for that long. */
	public static void RunFor(long milliseconds) throws Exception
	{
		long end = System.currentTimeMillis() + milliseconds;
		Until("time passes", () -> System.currentTimeMillis() > end);
	}

	/** How many of the callbacks in a list field of an updater are the owner class's own (its inner classes). */
	public static long CallbacksOf(Object updater, String listField, Class<?> owner) throws Exception
	{
		Field callbacks = updater.getClass().getDeclaredField(listField);
		callbacks.setAccessible(true);
		return ((List<?>) callbacks.get(updater)).stream().filter(callback -> callback.getClass().getName().startsWith(owner.getName() + "$")).count();
	}

	/** The service of that type that runs now (Until runs them), or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T Running(Class<T> type)
	{
		ServiceController<? extends Service> running = s_RunningServices.get(type);
		return running == null ? null : (T) running.get();
	}

	@SuppressWarnings("unchecked")
	private static void RunServices() throws Exception
	{
		ShadowApplication application = shadowOf(App());
		for (Intent stopped; (stopped = application.getNextStoppedService()) != null; )
		{
			ServiceController<? extends Service> running = s_RunningServices.remove(Class.forName(stopped.getComponent().getClassName()));
			if (running != null)
			{
				running.destroy();
			}
		}
		for (Intent started; (started = application.getNextStartedService()) != null; )
		{
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
			ServiceController<? extends Service> running = s_RunningServices.get(type);
			if (running == null)
			{
				running = Robolectric.buildService(type, started).create();
				s_RunningServices.put(type, running);
			}
			running.withIntent(started).startCommand(0, 1);
		}
	}

	@SuppressWarnings("unchecked")
	private static synchronized void RestoreStatics() throws Exception
	{
		if (s_InitialStatics == null)
		{
			s_InitialStatics = new HashMap<>();
			for (String root : SOURCE_ROOTS)
			{
				try (Stream<Path> files = Files.walk(Paths.get(root)))
				{
					files.filter(file -> file.toString().endsWith(".java")).forEach(file -> Record(Paths.get(root), file));
				}
			}
		}
		for (Map.Entry<Field, Object> initial : s_InitialStatics.entrySet())
		{
			initial.getKey().set(null, initial.getValue());
		}
		for (Map.Entry<Object, Object> initial : s_InitialContents.entrySet())
		{
			try
			{
				if (initial.getKey() instanceof Collection)
				{
					((Collection<Object>) initial.getKey()).clear();
					((Collection<Object>) initial.getKey()).addAll((Collection<?>) initial.getValue());
				}
				else
				{
					((Map<Object, Object>) initial.getKey()).clear();
					((Map<Object, Object>) initial.getKey()).putAll((Map<?, ?>) initial.getValue());
				}
			}
			catch (UnsupportedOperationException unchangeable)
			{
				// nothing changes it either
			}
		}
	}

	private static void Record(Path root, Path file)
	{
		String name = root.relativize(file).toString().replace(".java", "").replace('/', '.');
		Deque<Class<?>> classes = new ArrayDeque<>();
		try
		{
			classes.add(Class.forName(name, true, TestHost.class.getClassLoader()));
		}
		catch (Throwable notLoadable)
		{
			return;
		}
		while (!classes.isEmpty())
		{
			Class<?> owner = classes.poll();
			for (Class<?> nested : owner.getDeclaredClasses())
			{
				classes.add(nested);
			}
			for (Field field : owner.getDeclaredFields())
			{
				if (Modifier.isStatic(field.getModifiers()))
				{
					try
					{
						field.setAccessible(true);
						Object value = field.get(null);
						if (!Modifier.isFinal(field.getModifiers()))
						{
							s_InitialStatics.put(field, value);
						}
						// a list or map gets back its first contents too
						if (value instanceof Collection)
						{
							s_InitialContents.put(value, new ArrayList<>((Collection<?>) value));
						}
						else if (value instanceof Map)
						{
							s_InitialContents.put(value, new HashMap<>((Map<?, ?>) value));
						}
					}
					catch (Throwable notReadable)
					{
						// a class that can't be initialized here keeps its statics
					}
				}
			}
		}
	}
}
