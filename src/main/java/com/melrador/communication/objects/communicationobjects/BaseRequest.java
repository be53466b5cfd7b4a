package com.melrador.communication.objects.communicationobjects;

/**
 * Base request is the base request object sent to the server.
 * It can be extended to add more fields if needed.
 */
public class BaseRequest {

	/**
	 * Subclasses inherit this field, so every derived request carries it.
	 */
	public String PhoneNumber;
}
