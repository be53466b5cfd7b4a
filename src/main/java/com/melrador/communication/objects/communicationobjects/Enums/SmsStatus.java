/*
 * Result codes for sending and verifying SMS messages. Each constant carries a fixed numeric code,
 * which getNumVal returns.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum SmsStatus {
    Success(0),
    Throttled(1),
    Incomplete(2),
    InvalidValue(3),
    InvalidCredentials(4),
    InternalError(5),
    GeneralError(6),
    Blacklisted(7),
    ApiKeyBarred(8),
    QuotaExceeded(9),
    /**
     * The codes are not contiguous: 10 to 14 and 19 to 100 have no constant.
     */
    DestinationNumberInUnsupportedNetwork(15),
    CodeDoesntMatch(16),
    TooManyAttempts(17),
    TooManyRequestIds(18),
    NoMatchingVerificationRequests(101);

    private int numVal;

    private SmsStatus(int numVal)
    {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }

}
