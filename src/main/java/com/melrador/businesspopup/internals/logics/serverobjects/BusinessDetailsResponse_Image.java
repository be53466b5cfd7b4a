/*
 * Describes one image: name, size, URL and timestamps, all kept as strings.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

public class BusinessDetailsResponse_Image
{
	public String CreatedAt;
	public String Name;
	public String Size;
	public String UpdatedAt;
	public String Url;
}
