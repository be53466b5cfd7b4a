package com.melrador.businesspopup.helpers;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Conversions between local and E164 phone numbers using libphonenumber, with the device's country
 * as the default region.
 */
public class PhoneUtils
{
	/*********************************************************************
	 * GetNormalizedPhoneNumberFromLocal
	 * Parse phone number to E164 string e.g. +972771234567'  
	 * 
	 * @param context            context
	 * @param localPhoneNumber   local phone number e.g.'077-123-4567'
	 * @return                   normalized phone number or empty string if invalid or in case of exception
	 *********************************************************************/
	public static String GetNormalizedPhoneNumberFromLocal(Context context, String localPhoneNumber) 
	{
		String result = "";
		
		// Null and empty input both give an empty string without calling the parser.
		if (TextUtils.isEmpty(localPhoneNumber))
		{
			result = "";
		}
		else
		{
			result = "";
			// The region is used only for numbers without a leading '+'. When the region is empty,
			// such numbers fail to parse and the result stays empty.
			String region = GetDefaultUserRegion(context);
			try
			{
				Phonenumber.PhoneNumber phone = PhoneNumberUtil.getInstance().parse(localPhoneNumber, region);
				if (phone!=null)
				{
					// Numbers that parse but are not valid for their region also give an empty
					// string.
					boolean isValid = PhoneNumberUtil.getInstance().isValidNumber(phone);
					if (!isValid)
					{
						result = "";
					}
					else
					{
						// Example with region IL: '077-123-4567' becomes '+972771234567'.
						result = PhoneNumberUtil.getInstance().format(phone, PhoneNumberUtil.PhoneNumberFormat.E164);
						result = result.replace("-", "").replace(" ", "");
					}
				}
			}
			catch (Exception ex)
			{
				
			}
		}
		return result;
	}
	
	/*********************************************************************
	 * GetLocalPhoneNumberFromNormalized
	 * Parse phone number to national format e.g.'077-123-4567'  
	 * 
	 * @param context                 context
	 * @param normalizedPhoneNumber   normalized phone number e.g.'+972771234567'
	 * @return                        local phone number or empty string in case of exception
	 *********************************************************************/
	public static String GetLocalPhoneNumberFromNormalized (Context context, String normalizedPhoneNumber) 
	{
		String result = "";
		
		if (TextUtils.isEmpty(normalizedPhoneNumber))
		{
			result = "";
		}
		else
		{
			result = "";
			String region = GetDefaultUserRegion(context);
			try
			{
				// No validity check is made here, so any number that parses is formatted, whether
				// or not it is valid.
				Phonenumber.PhoneNumber phone = PhoneNumberUtil.getInstance().parse(normalizedPhoneNumber, region);
				if (phone!=null)
				{
					// Example: '+972771234567' becomes '077-123-4567'.
					result = PhoneNumberUtil.getInstance().format(phone, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
				}
			}
			catch (Exception ex)
			{
				
			}
		}
		return result;
	}
	
	/*********************************************************************
	 * GetDefaultUserRegion
	 * Get the users country by country iso used by the sim card,
	 * falling back to the network country iso
	 * 
	 * @param context     context
	 * @return            two letter capitalized country iso such as: 'US', or empty string
	 *********************************************************************/
	private static String GetDefaultUserRegion (Context context)
	{
		String country = "";
		try
		{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager!=null)
			{
				// On CDMA phones the SIM country is not read, so only the network country is used.
				if (telephonyManager.getPhoneType()!= TelephonyManager.PHONE_TYPE_CDMA)
				{
					country = telephonyManager.getSimCountryIso().toUpperCase();
				}
				
				if (TextUtils.isEmpty(country))
				{
					country = telephonyManager.getNetworkCountryIso().toUpperCase();
				}
			}
		}
		catch (Exception ex)
		{
			// "IL" is used only when an exception is thrown. A device with no SIM country and no
			// network country gets an empty string instead.
			country = "IL";
		}
		
		return country;
	}

}
