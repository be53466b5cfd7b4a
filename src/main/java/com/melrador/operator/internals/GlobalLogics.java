/*
 * Holds one shared static Context, null until something assigns it.
 */
package com.melrador.operator.internals;

import android.content.Context;

public class GlobalLogics {

	public static Context s_RegistrationActivityContext = null;

}
