/*
 * Serializable holder for a popup banner's texts, action fields, two int colors and three
 * pictures. The constructor creates the three BusinessPopupPicture objects, so the icon and logo
 * fields start out non-null and only their PictureUrl needs to be set.
 */
package com.melrador.businesspopup.internals.logics.businessmodel;

import java.io.Serializable;

public class BusinessPopupBanner implements Serializable
{
	public String BPBannerAdditionalText;
	public String BPBanner_ActionType;
	public String BPBanner_ActionInfo;
	public BusinessPopupPicture BPABanner_SmallIcon;
	public BusinessPopupPicture BPABanner_LargeIcon;
	public BusinessPopupPicture BPABanner_LargeLogo;
	public String BPBanner_LinkToAction;
	public String BPBannerActionTitle;
	public String BPBannerActionLink;
	public int BPBannerActionTextColor;
	public int BPBannerActionBackground;
		
	public BusinessPopupBanner()
	{
		BPABanner_SmallIcon = new BusinessPopupPicture();
		BPABanner_LargeIcon = new BusinessPopupPicture();
		BPABanner_LargeLogo = new BusinessPopupPicture();
	}
}
