/*
 * Plain holder for a user's text, availability and the times each was last set, with all four
 * public fields filled by the constructor.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

import com.melrador.sdk.internals.server.communicationobjects.Enums.ColorEnum;

public class OriginalState
{
	public String m_userText;
	public ColorEnum m_availability;
	public long m_userTextDate;
	public long m_manualAvailabilityDate;

	public OriginalState(String userText, ColorEnum availability, long userTextDate, long manualAvailabilityDate)
	{
		m_userText = userText;
		m_availability = availability;
		m_userTextDate = userTextDate;
		m_manualAvailabilityDate = manualAvailabilityDate;
	}
}
