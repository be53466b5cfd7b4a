/*
 * Holds one activity period's start and end times as strings.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

public class BusinessDetailsResponse_OperatingHours_WeekDay_ActivityHours
{
	public String Start;
	public String End;
}
