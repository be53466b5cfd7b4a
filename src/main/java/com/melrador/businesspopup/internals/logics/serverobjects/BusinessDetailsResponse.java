/*
 * Holds one business entry's response data: identity, timestamps, active flag, timezone, address
 * and phone numbers, plus nested geolocation, actions, banner, images, properties and operating
 * hours.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

import java.util.List;

public class BusinessDetailsResponse
{
	public String id;
	public String BranchId;
	public String Name;
	public String Type;
	public String CreatedAt;
	public String UpdatedAt;
	/**
	 * A primitive boolean, so it reads false unless it is set.
	 */
	public boolean IsActive;
	public String Timezone;
	public String Address;
	
	public BusinessDetailsResponse_Geolocation Geolocation;
	public List<String> PhoneNumbers;
	public List<BusinessDetailsResponse_Action> Actions;
	public BusinessDetailsResponse_Banner Banner;
	public List<BusinessDetailsResponse_Image> Images;
	public List<BusinessDetailsResponse_Property> Properties;
	public BusinessDetailsResponse_OperatingHours OperatingHours;
}
