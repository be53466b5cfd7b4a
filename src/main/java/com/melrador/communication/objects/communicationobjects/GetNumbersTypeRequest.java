/*
 * BaseRequest plus contacts with their original numbers and a region.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class GetNumbersTypeRequest extends BaseRequest {
	public List<ContactWithOriginalNumbers> Contacts;
	public String Region;
}
