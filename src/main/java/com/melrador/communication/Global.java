/*
 * Keeps one process-wide ServerAccessLayer, built lazily from the remote-config server address and
 * an SDK key. The address is looked up on every call but used only when the instance is first
 * built, and later key arguments are ignored. RenewServer drops the instance and rebuilds it with
 * the key first stored, picking up the current address.
 */
package com.melrador.communication;

import android.content.Context;

import com.melrador.helpers.remoteconfig.RemoteConfig_Firebase;

public class Global {
    public static Context s_GlobalContext;
    public static Context s_ApplicationContext;

    private static ServerAccessLayer s_ServerAccessLayer;
    private static String s_SdkKey = "";

    public static ServerAccessLayer GetServerAccessLayer() {
        return GetServerAccessLayer("");
    }

    public static ServerAccessLayer GetServerAccessLayer(final String sdkKey) {
        Context context = s_GlobalContext;
        // The global context is preferred; the application context is the fallback.
        if (context == null)
            context = s_ApplicationContext;
        final String serverAddress = RemoteConfig_Firebase.Get_ApplicationServerAddress(context);
        if (s_ServerAccessLayer == null) {
            s_ServerAccessLayer = new ServerAccessLayer(serverAddress, sdkKey);
            s_SdkKey = sdkKey;
        }
        return s_ServerAccessLayer;
    }

    public static void RenewServer() {
        s_ServerAccessLayer = null;
        GetServerAccessLayer(s_SdkKey);
    }
}
