/*
 * Gson target for one business entry; JSON keys must be Name and Id.
 */
package com.melrador.operator.internals.registration.logics;

public class BusinessDetailsResponse
{
	public String Name;
	public String Id;
	
}
