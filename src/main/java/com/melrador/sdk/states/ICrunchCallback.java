package com.melrador.sdk.states;

/**
 * Call back interface for crunching/uncrunching phone numbers.
 */
public interface ICrunchCallback
{
    /**
     * On phone number crunched/uncrunched
     * @param phoneNumber the relevant phone number
     * @param isCrunch {@code boolean.TRUE} it phone was crunched, {@code boolean.FALSE} otherwise
     */
    public void CrunchedUncrunchedPhoneNumber(String phoneNumber, boolean isCrunch);

    /**
     * On failed to crunch/uncrunch phone number
     * @param phoneNumber the relevant phone number
     * @param isToCrunch {@code boolean.TRUE} it crunch operation, {@code boolean.FALSE} otherwise (uncrunch)
     */
    public void FailedToCrunchUncrunchPhoneNumber(String phoneNumber, boolean isToCrunch);
}
