/*
 * Serializable set of int colors for the availability backgrounds, the action text and the
 * property background.
 */
package com.melrador.businesspopup.internals.logics.businessmodel;

import java.io.Serializable;

public class BusinessPopupColors implements Serializable
{
	public int AvailabilityClosedBackgroundColor;
	public int AvailabilityOpenedBackgroundColor;
	public int ActionsTextColor;
	public int PropertiesBackgroundColor;
}
