/*
 * Message with a recipient list, title, content and the sender's phone number.
 */
package com.melrador.communication.objects.communicationobjects;

import java.util.List;

public class SendSimpleMessageRequest 
{
    public List<String> RecipientList;
    public String Content;
    public String Title;
    public String SenderPhoneNumber;

}
