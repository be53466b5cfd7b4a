/*
 * Checks that phone events reach the server through the SDK's manifest receivers. Each test sends
 * an Android broadcast, runs the main looper so the receivers handle it, then polls ME's server
 * record until its FullState bits or text change. Init registers through
 * MyStateSdkTest.InitRegistered and keeps ME's server user in m_Me for the polling. The calendar
 * test seeds an event before init and fires the event's end alarm by hand.
 */
package com.melrador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;

import com.melrador.TestHost;
import com.melrador.standins.StandInServer;
import com.melrador.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.TimeZone;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneStateReceiversTest extends TestHost
{
	private StandIns m_StandIns;
	private Application m_App;
	/**
	 * Filled by Init and null until then, so Await and AwaitState must only run after it.
	 */
	private StandInServer.User m_Me;

	@Before
	public void SetUp() throws Exception
	{
		m_StandIns = Start();
		m_App = App();
		shadowOf(m_App).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.ACCESS_WIFI_STATE", "android.permission.RECEIVE_BOOT_COMPLETED", "android.permission.READ_PHONE_STATE",
				"android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_CONTACTS", "android.permission.READ_CALL_LOG",
				"android.permission.READ_CALENDAR");
	}

	private void Init() throws Exception
	{
		MyStateSdkTest.InitRegistered(m_App);
		m_Me = m_StandIns.Server.GetUser(MyStateSdkTest.ME);
	}

	/** Delivers a broadcast as Android does, to the receivers of the manifest. */
	private void Broadcast(Intent intent)
	{
		m_App.sendBroadcast(intent);
		// Idling the main looper runs the receivers before this returns; server calls they start
		// may finish later, which is why the checks poll.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void AwaitState(IntPredicate bits) throws InterruptedException
	{
		// Applies the predicate to the FullState bits of ME's current server record.
		Await(me -> bits.test(me.FullState));
	}

	private void Await(Predicate<StandInServer.User> condition) throws InterruptedException
	{
		// Polls up to 100 times, 100 ms apart (about ten seconds), stopping as soon as the
		// condition holds.
		for (int i = 0; i < 100 && !condition.test(m_Me); i++)
		{
			Thread.sleep(100);
		}
		// The final check holds the server object's monitor, so it does not interleave with code
		// that synchronizes on the server while updating the record.
		synchronized (m_StandIns.Server)
		{
			assertTrue("state " + m_Me.FullState + " text " + m_Me.StateText, condition.test(m_Me));
		}
	}

	@Test
	public void PhoneStateBroadcastsSendTheChangeToTheServer() throws Exception
	{
		Init();
		Broadcast(new Intent(Intent.ACTION_BATTERY_LOW));
		// Each event and its opposite set and clear one FullState bit; for low battery the test
		// expects bit 128.
		AwaitState(bits -> (bits & 128) != 0);
		Broadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
		AwaitState(bits -> (bits & 128) == 0);

		Broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
		AwaitState(bits -> (bits & 256) != 0);
		Broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		AwaitState(bits -> (bits & 256) == 0);

		((AudioManager) m_App.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		Broadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
		// Vibrate mode is expected to leave exactly bit 32 set among 16, 32 and 64.
		AwaitState(bits -> (bits & (16 | 32 | 64)) == 32);

		// The shadow's call state is set to agree with the broadcast's extra before the broadcast
		// goes out.
		shadowOf((TelephonyManager) m_App.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		Broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
		AwaitState(bits -> (bits & 1) != 0);
		shadowOf((TelephonyManager) m_App.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		Broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		AwaitState(bits -> (bits & 1) == 0);

		Broadcast(new Intent(Intent.ACTION_SHUTDOWN));
		AwaitState(bits -> (bits & 1024) != 0);
		Broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AwaitState(bits -> (bits & 1024) == 0);

		TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
		Broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		// GMT+05:30 is expected to reach the server as 5.5 hours.
		Await(me -> me.TimeZone == 5.5);

		// Sets the bit only on the server; the connectivity broadcast must resend the phone's
		// state, which clears it.
		m_Me.FullState |= 128;
		Broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		AwaitState(bits -> (bits & 128) == 0);
	}

	@Test
	public void ACalendarEventStartsTheCalendarStateAndItsEndEndsIt() throws Exception
	{
		long now = System.currentTimeMillis();
		ContentValues event = new ContentValues();
		event.put(CalendarContract.Events.CALENDAR_ID, 1);
		event.put(CalendarContract.Events.TITLE, "Design review");
		// The event began a minute ago and ends 3 seconds from now, so it is running when Init
		// syncs.
		event.put(CalendarContract.Events.DTSTART, now - 60000);
		event.put(CalendarContract.Events.DTEND, now + 3000);
		m_App.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

		Init();
		// A single character built from this code point prefixes the text the event sets.
		String calendarMark = new String(Character.toChars(0x1F4C5));
		Await(me -> (calendarMark + "In a meeting").equals(me.StateText));
		AwaitState(bits -> (bits & (2 | 4 | 8)) == 4);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) m_App.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm end = null;
		// Finds the end alarm by its trigger time, which equals the event's DTEND.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
		{
			if (alarm.getTriggerAtMs() == now + 3000)
			{
				end = alarm;
			}
		}
		// Robolectric only records scheduled alarms, so the test waits until the end time and
		// sends the alarm's PendingIntent itself.
		Thread.sleep(Math.max(0, now + 3000 - System.currentTimeMillis()));
		end.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// back to the state from before the event: the new user's empty text and no colour
		Await(me -> "".equals(me.StateText));
		AwaitState(bits -> (bits & (2 | 4 | 8)) == 0);

		// the same end alarm again (set twice by two syncs): the ended event does not start anew
		end.operation.send();
		// Gives the repeated alarm 1.5 seconds to act before the unchanged state is checked.
		RunFor(1500);
		Await(me -> "".equals(me.StateText) && (me.FullState & (2 | 4 | 8)) == 0);
	}
}
