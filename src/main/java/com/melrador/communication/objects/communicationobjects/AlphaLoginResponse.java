/*
 * Response holding a list of IAlpha entries for an alpha login.
 */
package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.ExternalClassInterfaces.IAlpha;

import java.util.List;

public class AlphaLoginResponse {
	public List<IAlpha> AlphaList;
}
