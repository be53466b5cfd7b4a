/*
 * Availability colours; State maps Green, Orange and Red to bits, and gives White when none is
 * set.
 */
package com.melrador.communication.objects.communicationobjects.Enums;

public enum ColorEnum {
    White,
    Green,
    Orange,
    Red
}
