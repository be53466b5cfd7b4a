package com.melrador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records the calls made to a callback interface, from whatever thread, for a test to await.
 */
public class Recorder
{
	/** One call: the method's name and its arguments. */
	public static class Call
	{
		public final String Name;
		public final Object[] Args;

		Call(String name, Object[] args)
		{
			Name = name;
			Args = args == null ? new Object[0] : args;
		}
	}

	private final BlockingQueue<Call> m_Calls = new LinkedBlockingQueue<>();
	private final List<Call> m_PassedOver = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public <T> T Of(Class<T> callbackInterface)
	{
		return (T) Proxy.newProxyInstance(callbackInterface.getClassLoader(), new Class<?>[] { callbackInterface }, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class)
			{
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Recorder";
			}
			m_Calls.add(new Call(method.getName(), args));
			return null;
		});
	}

	public boolean HasCall()
	{
		return !m_Calls.isEmpty() || !m_PassedOver.isEmpty();
	}

	/** The next call, which must be the one named, within ten seconds. */
	public Call Await(String name) throws InterruptedException
	{
		Call call = m_Calls.poll(10, TimeUnit.SECONDS);
		assertNotNull("no call of " + name, call);
		assertEquals(name, call.Name);
		return call;
	}

	/**
	 * The first call of that name, within ten seconds, for calls that come on threads of their own
	 * in no fixed order; calls of other names are kept for later.
	 */
	public Call AwaitAnyOrder(String name) throws InterruptedException
	{
		for (Call call : m_PassedOver)
		{
			if (call.Name.equals(name))
			{
				m_PassedOver.remove(call);
				return call;
			}
		}
		for (long end = System.currentTimeMillis() + 10000; ; )
		{
			Call call = m_Calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			assertNotNull("no call of " + name, call);
			if (call.Name.equals(name))
			{
				return call;
			}
			m_PassedOver.add(call);
		}
	}
}
