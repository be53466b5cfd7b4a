/*
 * Batch body wrapping a list of LogEventRequest entries.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class LogEventsRequest {
	public List<LogEventRequest> LogEventList;

}
