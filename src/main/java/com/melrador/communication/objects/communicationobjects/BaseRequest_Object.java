/*
 * BaseRequest plus one untyped Value, set through its only constructor.
 */
package com.melrador.communication.objects.communicationobjects;

public class BaseRequest_Object extends BaseRequest
{
	public Object Value;

	public BaseRequest_Object(Object Value){
		this.Value = Value;
	}
}
