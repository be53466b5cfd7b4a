package com.melrador.communication.objects.shared;

import java.util.Calendar;

public class DateTimeHelper {

	/**
	 * .NET ticks: 100 ns each (10000 per millisecond), counted from 0001-01-01, so TICKS_AT_EPOCH is
	 * the Unix epoch.
	 */
	private final static long TICKS_AT_EPOCH = 621355968000000000L;
	private final static long TICKS_PER_MILLISECOND = 10000;

	/**
	 * Ticks at or before TICKS_AT_EPOCH give the epoch itself.
	 */
	public static Calendar TicksToCalendar(long ticks) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ticks > TICKS_AT_EPOCH ? (ticks - TICKS_AT_EPOCH) / TICKS_PER_MILLISECOND : 0);
		return calendar;
	}
}
