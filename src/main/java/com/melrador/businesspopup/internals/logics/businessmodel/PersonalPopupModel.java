package com.melrador.businesspopup.internals.logics.businessmodel;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BaseBusinessPopupAction;

import java.io.Serializable;
import java.util.List;

/**
 * Person counterpart of BusinessPopupModel. The constructor creates the pictures, banner and
 * colors, while BPDataTexts and BPActions stay null until assigned.
 */
public class PersonalPopupModel implements Serializable
{
	public String SourcePhoneNumber;
	
	public boolean IsAvailableNow;
	
	public String FullName;
	
	public String PersonalAddress;
	
	public double Location_Latitude;
	public double Location_Longtitude;
	
	/**
	 * Type from libphonenumber's PhoneNumberUtil; null until set.
	 */
	public PhoneNumberUtil.PhoneNumberType PhoneNumberType;
	public String ContactedPhoneNumber_Local;
	public String ContactedPhoneNumber_Normalized;
	
	/**
	 * Represents an image in the call screen, usually a photo.
	 */
	public BusinessPopupPicture AvatarImage;
	
	/**
	 * Represents a large image in the call screen(if needed)
	 */
	public BusinessPopupPicture BackgroundImage;
	
	/**
	 * The exact time of the next availability change, in
	 * milliseconds since 1/1/1970
	 */
	public long NextChangeAvailable_AbsoluteTime;

	/**
	 * The time in milliseconds from now until the next availability change
	 */
	public long NextChangeAvailable;
	
	public BusinessPopupBanner BPBanner;
	
	public List<BusinessPopupProperty> BPDataTexts;
	
	public BusinessPopupColors BusinessPopupColors;
	
	public List<BaseBusinessPopupAction> BPActions;
	
	public boolean isCrunched;
		
	public PersonalPopupModel()
	{
		AvatarImage = new BusinessPopupPicture();
		BackgroundImage = new BusinessPopupPicture();
		BPBanner = new BusinessPopupBanner(); 
		BusinessPopupColors = new BusinessPopupColors();
	}
}
