/*
 * Severity levels for Log entries, ordered from Info up to Critical.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

	public enum ExceptionSeverity {
		Info,
		Notice,
		Warning,
		Important,
		Critical
	}
