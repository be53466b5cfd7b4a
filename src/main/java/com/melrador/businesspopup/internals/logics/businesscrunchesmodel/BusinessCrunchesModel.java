/*
 * Plain holder for a crunch record: a business name, a phone number and two absolute toggle times.
 * BusinessAction_Crunch fills it from a BusinessPopupModel before it stores the record.
 */
package com.melrador.businesspopup.internals.logics.businesscrunchesmodel;

public class BusinessCrunchesModel 
{
	public String Name;
	public String PhoneNumber;
	public long NextToggleTime;
	public long NextAfterNextToggleTime;
	
	public BusinessCrunchesModel(){}
	
	public BusinessCrunchesModel(String name, String phoneNumber, long nextToggleTime, long nextAfterNextToggleTime)
	{
		Name = name;
		PhoneNumber = phoneNumber;
		NextToggleTime = nextToggleTime;
		NextAfterNextToggleTime = nextAfterNextToggleTime;
	}
}
