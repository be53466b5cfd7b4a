/*
 * Defines a class with no fields or methods of its own.
 */
package com.melrador.businesspopup.internals.logics.serverobjects;

public class BusinessDetailsResponse_Localization
{
}
