/*
 * Generic response that adds to BaseResponse one value of type T, set by the constructor.
 */
package com.melrador.communication.objects.communicationobjects;

public class ResponseWithValue<T> extends BaseResponse
{
    public T Value;
	
	public ResponseWithValue(T value)
	{
		this.Value = value;
	}
}
