/*
 * Empty response type with no fields of its own.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class RegisterResponse {

}
