/*
 * BaseRequest plus a list of received update strings.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class GetUpdatesRequest extends BaseRequest{
	public List<String> UpdatesReceived;
}
