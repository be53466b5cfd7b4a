/*
 * Body listing phones with their blacklist flags, plus a region.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class BlackListRequest {
	public List<PhoneBlacklistState> PhoneBlacklistState;
	public String Region;
}
