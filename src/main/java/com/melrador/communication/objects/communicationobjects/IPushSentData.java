/*
 * Push payload fields, all package-private, so code outside this package cannot see them.
 */
package com.melrador.communication.objects.communicationobjects;

public class IPushSentData {
    boolean DelayWhileIdle;
    int TimeToLive;
    Iterable<String> RegistrationIds;
    String CollapseKey;
    IPushSentMessage Data;
}
