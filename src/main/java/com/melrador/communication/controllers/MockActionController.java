/*
 * Implements IActionController with fixed results and no network traffic. Phone-number lookups
 * return the same hard-coded number for every input, and contact sync and Android-id updates
 * return null. The MyStateServer passed in is stored, but no method here calls it.
 */
package com.melrador.communication.controllers;

import android.content.Context;

import com.melrador.communication.MyStateServer;
import com.melrador.communication.objects.communicationobjects.BaseResponse;
import com.melrador.communication.objects.communicationobjects.ContactsResponse;
import com.melrador.communication.objects.communicationobjects.SyncContactsRequest;
import com.melrador.communication.objects.communicationobjects.UniformPhoneNumberDetails;

public class MockActionController implements IActionController {

	private final String TAG = "MockActionController";
	private final String ControllerPrefix = "Actions";

	private final MyStateServer m_MyStateServer;

	public MockActionController(MyStateServer myStateServer) {
		m_MyStateServer = myStateServer;
	}

	@Override
	public UniformPhoneNumberDetails GetUniformPhoneNumberDetails(Context context, String originCountryCode, String destCountryCode, String phoneNumber){
		// Context, both country codes and the phone number are never read, and NumberForDisplay
		// and PhoneNumber receive the same constant.
		UniformPhoneNumberDetails nuiform = new UniformPhoneNumberDetails();
		nuiform.NumberForDisplay = "972500000001";
		nuiform.PhoneNumber = "972500000001";
		return nuiform;
	}

	@Override
	public ContactsResponse SyncContacts(Context context, SyncContactsRequest syncContactsRequest){
		// Callers get null here rather than an empty ContactsResponse, so they must handle null.
		return null;
	}
	@Override
	public BaseResponse UpdateAndroidId(Context context, String androidId){
		return null;
	}
}
