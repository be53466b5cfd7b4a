/*
 * Groups a business's operating hours as a list of weekday entries.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

import java.util.List;

public class BusinessDetailsResponse_OperatingHours
{
	public List<BusinessDetailsResponse_OperatingHours_WeekDay> WeekDays;
}
