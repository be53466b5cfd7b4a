/*
 * Request that pairs a Region with a list of per-phone blacklist flags.
 */
package com.melrador.sdk.internals.server.communicationobjects;

import java.util.List;

public class BlackListRequest {
    public String Region;
    public List<PhoneBlacklistState> PhoneBlacklistState;

}
