/*
 * Describes one business property: display order, info text and a URL.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

public class BusinessDetailsResponse_Property
{
	public int Order;
	public String Info;
	public String Url;
}
