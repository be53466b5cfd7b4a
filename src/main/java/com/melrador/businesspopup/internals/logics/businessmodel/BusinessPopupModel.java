package com.melrador.businesspopup.internals.logics.businessmodel;

import com.melrador.businesspopup.internals.logics.businessmodel.businessactions.BaseBusinessPopupAction;

import java.io.Serializable;
import java.util.List;

/***
 * 
 * Class represents the entire business details
 *
 */
public class BusinessPopupModel implements Serializable
{
	public String PopupID;
	/**
	 * Read by the crunch action: true schedules an alarm and stores a crunch record, false removes
	 * that record.
	 */
	public boolean isCrunched;
	public String BusinessPhoneNumber;
	public String BusinessName;
	public String BusinessAddress;
	
	public double Location_Latitude;
	public double Location_Longtitude;
	
	/**
	 * Represents an image in the call screen - on the top of the call screen,
	 * usually a company logo.
	 */
	public BusinessPopupPicture BusinessLogo;
	
	/**
	 * Represents a large image in the call screen(if needed)
	 */
	public BusinessPopupPicture BusinessLargeImage;
	
	public boolean IsOpenNow;
	
	/**
	 * Next change absolute time, if the business was opened now, we should know
	 * when it will be closed, or if the business was closed, we should know
	 * when it will be opened. This is the exact time when it will happen in
	 * milliseconds since 1/1/1970
	 */
	public long NextChangeOpen_Close_AbsoluteTime;

	/**
	 * Represents the time in milliseconds from now until the next
	 * opening(if the business isn't opened now) or closing(if the business
	 * is opened now).
	 */
	public long NextChangeOpen_Close;
	
	/**
	 * Absolute time of the change after NextChangeOpen_Close_AbsoluteTime; sent with the crunch
	 * alarm and stored in the crunch record.
	 */
	public long After_NextChangeOpen_Close_AbsoluteTime;
	
	public BusinessPopupBanner BPBanner;
	
	public List<BusinessPopupProperty> BPDataTexts;
	
	public BusinessPopupColors BusinessPopupColors;
	
	public List<BaseBusinessPopupAction> BPActions;

	public boolean isPaying;
	
		
	/**
	 * Creates the pictures, banner and colors up front so actions can read BusinessLogo.PictureUrl
	 * directly; BPDataTexts and BPActions stay null until assigned.
	 */
	public BusinessPopupModel()
	{
		BusinessLogo = new BusinessPopupPicture();
		BusinessLargeImage = new BusinessPopupPicture();
		BPBanner = new BusinessPopupBanner(); 
		BusinessPopupColors = new BusinessPopupColors();
	}
}
