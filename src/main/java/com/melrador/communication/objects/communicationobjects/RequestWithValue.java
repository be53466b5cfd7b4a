/*
 * Generic request that adds one value of type T to BaseRequest.
 */
package com.melrador.communication.objects.communicationobjects;

public class RequestWithValue<T> extends BaseRequest
{
    public T Value;
	
	/**
	 * Stores the given value as is; null is accepted.
	 */
	public RequestWithValue(T value)
	{
		this.Value = value;
	}
}
