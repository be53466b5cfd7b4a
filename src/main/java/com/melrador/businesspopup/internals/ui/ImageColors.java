/*
 * Picks a stable color for a name from the CRC32 of its bytes in the default charset.
 */
package com.melrador.businesspopup.internals.ui;

import java.util.zip.CRC32;

public class ImageColors
{
	private static String[] Colors = { "#CC81B0FF", "#CCC4E0A4", "#CC7885CA", "#CC80D3F9", "#CCB29CDA" };

	public static String GetNameColor(String name)
	{
		CRC32 crc = new CRC32();
		byte[] nameBytes = name.getBytes();
		crc.update(nameBytes);
		// getValue is non-negative, so the index is always 0 to 4.
		int colorIndex = (int) (crc.getValue() % Colors.length);
		String resultString = Colors[colorIndex];
		return resultString;
	}

}
