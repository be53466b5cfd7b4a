/*
 * BaseResponse that also carries a list of phone number strings.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class BlackListResponse extends BaseResponse {
	public List<String> PhoneNumbers;
}
