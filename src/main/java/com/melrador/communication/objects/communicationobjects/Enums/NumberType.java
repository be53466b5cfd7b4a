/*
 * Categories of phone number, such as fixed line, mobile, toll free, VoIP or pager, plus an
 * UNKNOWN value.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum NumberType
{

	FIXED_LINE, MOBILE,

	FIXED_LINE_OR_MOBILE,

	TOLL_FREE, PREMIUM_RATE,

	SHARED_COST,

	VOIP,

	PERSONAL_NUMBER,

	PAGER,

	UAN,

	VOICEMAIL,

	UNKNOWN;

}
