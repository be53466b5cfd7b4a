/*
 * BaseResponse plus typed Content; the no-argument constructor leaves Content null.
 */
package com.melrador.communication.objects.communicationobjects;

public class MyStateResponse<T> extends BaseResponse {

	public T Content;

	public MyStateResponse(T serverResponse){
		Content = serverResponse;
	}

	public MyStateResponse(){
	}
}
