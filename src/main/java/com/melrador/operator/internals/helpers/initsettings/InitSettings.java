/*
 * Declares an empty class with no fields or methods.
 */
package com.melrador.operator.internals.helpers.initsettings;

public class InitSettings
{
}
