/*
 * Empty interface that declares no members.
 */
package com.melrador.communication.objects.communicationobjects;

public interface IAdditionalInfo {

}
