/*
 * Response that wraps one StateByBitsRequest, holding state bits, dates and text.
 */
package com.melrador.communication.objects.communicationobjects;

public class ResponseState 
{		
        public StateByBitsRequest State;

}
