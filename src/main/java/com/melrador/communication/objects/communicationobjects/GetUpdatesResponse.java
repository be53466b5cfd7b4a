/*
 * Response holding an UpdatesList of IPushSentMessage entries.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class GetUpdatesResponse {
	public List<IPushSentMessage> UpdatesList;
}
