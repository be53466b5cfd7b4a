/*
 * Declares a class with no fields, constructors or methods.
 */
package com.melrador.helpers.initsettings;

public class InitSettingsConsts {

}
