/*
 * Record of a pending phone verification, holding the phone number and its request id.
 */
package com.melrador.communication.objects.dataobjects;

public class PendingVerification {
    public long Id;
    public String PhoneNumber;
    public long CreatedDate;
    public long UpdateDate;
    public String RequestId;
}
