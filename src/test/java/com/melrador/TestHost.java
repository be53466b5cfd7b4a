package com.melrador;

import android.app.Application;

import com.melrador.standins.StandIns;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Robolectric gives each test a new Application but keeps the app's classes loaded, so each test
 * (they all extend this class) starts as a new process would: every static field of the app's and
 * its stand-ins' classes gets back the value it had right after its class was initialized.
 */
public abstract class TestHost
{
	private static final String[] SOURCE_ROOTS = { "src/main/java", "stubs/android" };
	private static Map<Field, Object> s_InitialStatics;

	@Before
	public void StartAsANewProcess() throws Exception
	{
		RestoreStatics();
	}

	/** Starts the server and phone stand-ins and points the app's settings at them. */
	public static StandIns Start() throws Exception
	{
		return StandIns.Start(App());
	}

	public static Application App()
	{
		return RuntimeEnvironment.getApplication();
	}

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
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
				{
					try
					{
						field.setAccessible(true);
						s_InitialStatics.put(field, field.get(null));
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
