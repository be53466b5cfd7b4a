/*
 * Maps a string key to one of a fixed list of colour strings by checksum, so equal keys get equal
 * colours.
 */
package com.melrador.ui.mystate;

import java.util.zip.CRC32;

public class ImageColors
{
    private static String[] Colors =
            {
                    "#CC81B0FF",
                    "#CCC4E0A4",
                    "#CCB6E2EB",
                    "#CC7885CA",
                    "#CC80D3F9",
                    "#CCB29CDA"

            };

    public static String GetNameColor(String key)
    {
        CRC32 crc32 = new CRC32();
        byte[] keyArray = key.getBytes();
        crc32.update(keyArray);
        // CRC32 yields 0 to 2^32-1 in a long, so the remainder is a valid index; a checksum of 14
        // gives 14 % 6 = 2, the third entry.
        int r = (int) (crc32.getValue() % Colors.length);
        String resultString = Colors[r];

        return resultString;
    }
}
