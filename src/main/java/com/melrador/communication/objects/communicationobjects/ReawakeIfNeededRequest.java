/*
 * StateByBitsRequest with an extra IsInShutDown flag.
 */
package com.melrador.communication.objects.communicationobjects;

public class ReawakeIfNeededRequest extends StateByBitsRequest {
    public boolean IsInShutDown;
}
