/*
 * Contact upload: contact records, recent and favourite lists, the user's phone number and the
 * region.
 */
package com.melrador.sdk.internals.server.communicationobjects;

import java.util.ArrayList;

public class SyncContactsRequest {
    public ArrayList<ContactWithOriginalNumbers> Contacts;
    public ArrayList<String> RecentsList;
    public ArrayList<String> FavoritesList;
    public String UserPhoneNumber;
    public String Region;
}
