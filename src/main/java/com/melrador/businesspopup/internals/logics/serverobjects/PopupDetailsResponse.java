/*
 * Groups popup response data: lists of business, complementary popup and caller-id entries, plus
 * caller state and a PassedData string.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

import java.util.List;

public class PopupDetailsResponse
{
	public List<BusinessDetailsResponse> Business;
	public List<BusinessDetailsResponse> ComplementaryPopup;
	public List<PersonalDetailsResponse> CallerId;
	
	public PopupCallerStateResponse CallerState;
	public String PassedData;
}
