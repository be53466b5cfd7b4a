/*
 * Pairs a state color, held as an int, with a state text.
 */
package com.melrador.communication.objects.communicationobjects;

public class UserFullStateUpdate
{
	public int StateColor;
	public String StateText;
}
