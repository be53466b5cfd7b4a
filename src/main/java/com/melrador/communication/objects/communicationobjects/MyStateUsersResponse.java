/*
 * Response with a MyStateUsers string array and a UserDetails array.
 */
package com.melrador.communication.objects.communicationobjects;

public class MyStateUsersResponse {
    public String[] MyStateUsers;
    public UserDetails[] UserDetails;
}
