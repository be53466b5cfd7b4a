package com.melrador.businesspopup.internals.logics.serverobjects;

/**
 * Carries a business banner's text, small and large image URLs, link, action type and info, and
 * background color.
 */
public class BusinessDetailsResponse_Banner
{
	public String ActionType;
	public String Text;
	public String SmallImageUrl;
	public String LargeImageUrl;
	public String LinkUrl;
	public String ActionInfo;

	// additional properties
	public String BackgroundColor;
}
