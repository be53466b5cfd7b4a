/*
 * Response carrying a list of ContactWithOriginalNumbers contacts.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class GetNumbersTypeResponse {
	public List<ContactWithOriginalNumbers> Contacts;
}
