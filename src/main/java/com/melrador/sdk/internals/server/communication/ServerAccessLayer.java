/*
 * Groups one controller object per server area, all built around a single MyStateServer for the
 * given server path, so they share its token cache, SDK key and current address. Global caches one
 * instance and replaces it after a server move.
 */
package com.melrador.sdk.internals.server.communication;

import com.melrador.sdk.internals.server.communication.controllers.AccountController;
import com.melrador.sdk.internals.server.communication.controllers.ActionController;
import com.melrador.sdk.internals.server.communication.controllers.ContactsController;
import com.melrador.sdk.internals.server.communication.controllers.ContactsFullStatesController;
import com.melrador.sdk.internals.server.communication.controllers.CrunchController;
import com.melrador.sdk.internals.server.communication.controllers.MyFullStateController;
import com.melrador.sdk.internals.server.communication.controllers.UserPreferencesController;

public class ServerAccessLayer {

    public MyStateServer MyStateServer;
    public ContactsController Contacts;
    public AccountController Account;
    public ContactsFullStatesController ContactsFullStates;
    public MyFullStateController MyFullState;
    public CrunchController Crunch;
    public ActionController Action;
    public UserPreferencesController UserPreferences;

    public ServerAccessLayer(String serverPath) {
        MyStateServer = new MyStateServer(serverPath);
        Contacts = new ContactsController(MyStateServer);
        Account = new AccountController(MyStateServer);
        ContactsFullStates = new ContactsFullStatesController(MyStateServer);
        MyFullState = new MyFullStateController(MyStateServer);
        Crunch = new CrunchController(MyStateServer);
        Action = new ActionController(MyStateServer);
        UserPreferences = new UserPreferencesController(MyStateServer);
    }

    /**
     * Setting the key once on the shared server covers every controller. A layer built anew, as
     * after a server move, starts without a key until this is called again.
     */
    public void SetSDKKey(String sdkKey) {
        MyStateServer.SetSDKKey(sdkKey);
    }
}
