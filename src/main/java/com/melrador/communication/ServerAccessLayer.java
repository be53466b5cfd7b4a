/*
 * Builds one MyStateServer from a server path and SDK key and hands that same instance to every
 * controller, so all of them share its cached token, server address and key. Callers reach each
 * API area through the public controller fields; Global keeps one process-wide instance of this
 * hub.
 */
package com.melrador.communication;

import com.melrador.communication.controllers.AccountController;
import com.melrador.communication.controllers.ActionController;
import com.melrador.communication.controllers.AlphaController;
import com.melrador.communication.controllers.BusinessPopupController;
import com.melrador.communication.controllers.ContactsController;
import com.melrador.communication.controllers.ContactsFullStatesController;
import com.melrador.communication.controllers.CrunchController;
import com.melrador.communication.controllers.IAccountController;
import com.melrador.communication.controllers.IActionController;
import com.melrador.communication.controllers.MyFullStateController;
import com.melrador.communication.controllers.UserPreferencesController;

/**
 * @brief this class is used to get all controllers
 * with the connectivity from all_in_one MyStateServer class
 *         and is a hub to all call to the MyState API
 */
public class ServerAccessLayer {
    /**
     * Controllers keep the reference given at construction, so assigning a new server to this
     * public field does not rewire them.
     */
    public MyStateServer MyStateServer;
    public ContactsController Contacts;
    public IAccountController Account;
    public BusinessPopupController BusinessPopupController;
    public ContactsFullStatesController ContactsFullStates;
    public MyFullStateController MyFullState;
    public CrunchController Crunch;
    public AlphaController Alpha;
    public IActionController Action;
    public UserPreferencesController UserPreferences;

    /**
     * The server must exist before the controllers, since each receives it; serverPath and sdkKey
     * go unchecked into the server's URL and header use.
     */
    public ServerAccessLayer(String serverPath, String sdkKey) {
        MyStateServer = new MyStateServer(serverPath, sdkKey);

        Contacts = new ContactsController(MyStateServer);
        Account = new AccountController(MyStateServer);
        BusinessPopupController = new BusinessPopupController(MyStateServer);
        ContactsFullStates = new ContactsFullStatesController(MyStateServer);
        MyFullState = new MyFullStateController(MyStateServer);
        Crunch = new CrunchController(MyStateServer);
        Alpha = new AlphaController(MyStateServer);
        Action = new ActionController(MyStateServer);
        UserPreferences = new UserPreferencesController(MyStateServer);
    }
}
