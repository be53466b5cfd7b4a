/*
 * Log entry types; Log stores them lower-cased as "exception" or "info".
 */
package com.melrador.communication.objects.dataobjects;

public enum MessageType {
    Exception,
    Info
}
