/*
 * Ringer modes; fromInteger turns the integers 0, 1 and 2 into Silent, Vibrate and Normal.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum PhoneRingerMode {
	Silent,
	Vibrate,
	Normal;
	public static PhoneRingerMode fromInteger(int x) {
		switch(x) {
		case 0:
			return Silent;
		case 1:
			return Vibrate;
		case 2:
			return Normal;
		}
		// Any other integer, for example 3 or -1, gives null, so a caller must check for it.
		return null;
	}
}
