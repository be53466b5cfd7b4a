/*
 * BaseRequest with untyped Value and ValueName fields and the implicit default constructor.
 */
package com.melrador.communication.objects.communicationobjects;

public class BaseRequest_Object_Object extends BaseRequest
{
	public Object Value;
	
	public Object ValueName;
}
