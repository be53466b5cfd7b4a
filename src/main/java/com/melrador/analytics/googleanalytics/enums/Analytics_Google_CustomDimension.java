/*
 * Maps each custom dimension to a fixed integer index, read back through getNumVal; the indices
 * are not contiguous, skipping 1, 4 to 9 and 11.
 */
package com.melrador.analytics.googleanalytics.enums;

public enum Analytics_Google_CustomDimension
{
	// defines the custom dimensions.
    None(0),
    MSKey(2),
    MyStateFriends(3),
    NumOfContacts(10),
    Code(12),
    PhoneNumber(13)
    ;

    private int m_numVal;

    Analytics_Google_CustomDimension(int numVal) 
    {
        this.m_numVal = numVal;
    }

    public int getNumVal() 
    {
        return m_numVal;
    }

}
