/*
 * Holds one open-or-closed availability entry with two toggle timestamps: the popup model builder
 * takes the first entry's flag and times as the current state and next change, and the second
 * entry's absolute time as the change after that.
 */
package com.melrador.businesspopup.internals.logics.contactednumbers;

public class AvailabilityState {

	public boolean IsOpened;
	public long ToggleDateTime;
	public long ToggleAbsoluteDateTime;

	public boolean isOpened() {
		return IsOpened;
	}

	public void setOpened(boolean isOpened) {
		IsOpened = isOpened;
	}

	public long getToggleDateTime() {
		return ToggleDateTime;
	}

	public void setToggleDateTime(long toggleDateTime) {
		ToggleDateTime = toggleDateTime;
	}

	public long getToggleAbsoluteDateTime() {
		return ToggleAbsoluteDateTime;
	}

	public void setToggleAbsoluteDateTime(long toggleAbsoluteDateTime) {
		ToggleAbsoluteDateTime = toggleAbsoluteDateTime;
	}

}
