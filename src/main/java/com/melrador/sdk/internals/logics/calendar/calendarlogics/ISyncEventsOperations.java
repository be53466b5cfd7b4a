/*
 * Callbacks for the end of a calendar resync and of set or unset sync operations.
 */
package com.melrador.sdk.internals.logics.calendar.calendarlogics;

public interface ISyncEventsOperations
{
	public void ReSyncEventsFinished();
	public void SetUnsetSyncOperationsFinished(int[] ReSyncRulesIds);
}
