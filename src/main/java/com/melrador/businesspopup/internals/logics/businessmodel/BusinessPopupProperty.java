package com.melrador.businesspopup.internals.logics.businessmodel;

import java.io.Serializable;

/***
 * 
 * Represents a single data property for the business
 *
 */
public class BusinessPopupProperty implements Serializable
{
	public String BPAttribute_Info;
	
	public String BPAttribute_Url;
	
	/**
	 * The order it should be shown
	 */
	public int BPAttribute_Order;
	
	/**
	 * Leaves Info and Url null and Order at 0, so BusinessPopupDataComparer ranks it below any
	 * property with a positive order.
	 */
	public BusinessPopupProperty()
	{
		
	}
		
	public BusinessPopupProperty(String info, int order, String url)
	{
		BPAttribute_Info = info;
		BPAttribute_Order = order;
		BPAttribute_Url = url;
	}
}
