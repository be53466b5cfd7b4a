/*
 * Process-wide static holder for the application context and SDK key, filled by
 * ApplicationLogic.InitApplication. Both getters return null until the setters run.
 */
package com.melrador.sdk.internals.logics.initapplication;

import android.content.Context;

public class GlobalLogic
{
   /**
    * Public and static, so it can also be assigned directly, bypassing the setter.
    */
   public static Context s_ApplicationContext;
   public static String sdkKey;

   public static void SetApplicationContext(Context context)
   {
      s_ApplicationContext = context;
   }

   public static Context GetApplicationContext()
   {
      return s_ApplicationContext;
   }

   public static void SetApplicationSdkKey(String key)
   {
      sdkKey = key;
   }

   public static String GetApplicationSdkKey()
   {
      return sdkKey;
   }
}
