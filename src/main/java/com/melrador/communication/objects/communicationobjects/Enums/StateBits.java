/*
 * Call-activity stages with the numeric codes 0, 1 and 2, which getNumericType returns.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum StateBits {
    Idle(0),
    Dailing(1),
    InConversation(2);


    // Declaring an instance variable
    private int type;

    private StateBits(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return type;
    }


}
