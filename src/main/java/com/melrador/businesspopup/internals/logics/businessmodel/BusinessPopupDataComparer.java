/*
 * Orders BusinessPopupProperty items by BPAttribute_Order with Integer.compare, so large or
 * negative order values cannot overflow as subtraction could.
 */
package com.melrador.businesspopup.internals.logics.businessmodel;

import java.util.Comparator;

public class BusinessPopupDataComparer implements Comparator<BusinessPopupProperty>
{
	// Sorts by descending order value
	@Override
	public int compare(BusinessPopupProperty data1, BusinessPopupProperty data2) 
	{
		return Integer.compare(data2.BPAttribute_Order, data1.BPAttribute_Order);
	}

}
