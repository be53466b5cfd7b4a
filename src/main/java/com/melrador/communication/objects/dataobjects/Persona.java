/*
 * Minimal record of an id and a name.
 */
package com.melrador.communication.objects.dataobjects;

public class Persona {
	public long id;
	public String name;
}
