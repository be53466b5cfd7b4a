package com.melrador.communication.objects.communicationobjects;

import com.melrador.communication.objects.communicationobjects.Enums.NumberType;

/**
 * Contact data object.
 *
 */
public class ContactWithNumbersAndTypes extends ContactWithOriginalNumbers {

    /**
     * User numbers types.
     */
    public NumberType[] PhoneNumberTypes;
}
