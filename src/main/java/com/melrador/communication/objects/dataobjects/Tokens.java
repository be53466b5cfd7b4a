/*
 * Token record holding short and full forms with creation, update and expiry times.
 */
package com.melrador.communication.objects.dataobjects;

public class Tokens {
	public long ID;
	public String ShortToken;
	public String FullToken;
	public long CreationDate;
	public long UpdateDate;
	public long ExpireDate;
}
