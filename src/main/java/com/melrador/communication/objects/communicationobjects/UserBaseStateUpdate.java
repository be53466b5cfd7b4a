/*
 * State bits together with battery level and ring mode as signed bytes, from -128 to 127.
 */
package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.Enums.StateBits;

public class UserBaseStateUpdate
{
    public StateBits StateBitfield;
	public byte BatteryLevel;
	public byte RingMode;
}
