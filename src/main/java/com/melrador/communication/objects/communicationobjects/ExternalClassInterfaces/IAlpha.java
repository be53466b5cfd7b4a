/*
 * Holds the same fields as Alpha, but they are package-private and have no accessors.
 */
package com.melrador.communication.objects.communicationobjects.ExternalClassInterfaces;

public class IAlpha {
	long CreatedDate;
	long UpdateDate;
	String phone;
	String name;
	boolean IsInstalled;
	String Inviter;
	long Id;
}
