/*
 * Describes one business action; both availability flags start as true, so they stay true unless
 * set otherwise.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

public class BusinessDetailsResponse_Action
{
	public String ActionType;
	public String Name;
	public int Order;
	public String Icon;
	public String Data;
	public boolean IsAvailableWhenOpened = true;
	public boolean IsAvailableWhenClosed = true;
}
