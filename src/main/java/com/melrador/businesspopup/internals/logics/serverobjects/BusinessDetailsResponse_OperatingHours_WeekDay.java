/*
 * Holds one weekday's operating hours as a list of start–end periods.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

import java.util.List;

public class BusinessDetailsResponse_OperatingHours_WeekDay
{
	public List<BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours> ActivityHours;
}
