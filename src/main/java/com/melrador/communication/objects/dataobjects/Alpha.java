/*
 * Stored record with the same fields as IAlpha, all public here.
 */
package com.melrador.communication.objects.dataobjects;

public class Alpha {
	public long Id;
	public long CreatedDate;
	public long UpdateDate;
	public String phone;
	public String name;
	public boolean IsInstalled;
	public String Inviter;
}
