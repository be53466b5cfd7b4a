/*
 * BaseRequest carrying one typed Value and an optional ValueName string.
 */
package com.melrador.communication.objects.communicationobjects;

public class MyStateRequest<T> extends BaseRequest{

	public T Value;

	public String ValueName;

	public MyStateRequest(T val){
		Value = val;
	}

	public MyStateRequest(){

	}
}
