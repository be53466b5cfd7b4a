/*
 * Starts MainActivity and hands it the user's phone number, region and a flag to reset a previous
 * registration as intent extras. The one-argument Init passes empty strings and false, so
 * MainActivity always receives the same three keys.
 */
package com.melrador.operator.sdk;

import android.content.Context;
import android.content.Intent;

import com.melrador.operator.internals.MainActivity;

public class Operator
{
    private static String TAG()
    {
        return "Operator";
    }

    public static void Init(Context context)
    {
        Init(context, "", "", false);
    }

    public static void Init(Context context, String userPhoneNumber, String userRegion, boolean resetPrevRegistration)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("userPhoneNumber", userPhoneNumber);
        intent.putExtra("userRegion", userRegion);
        intent.putExtra("resetPrevRegistration", resetPrevRegistration);
        context.startActivity(intent);
    }
}
