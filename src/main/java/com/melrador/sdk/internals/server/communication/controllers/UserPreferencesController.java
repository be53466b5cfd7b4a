/*
 * Reads and updates the user's visibility preferences under the "UserPreferences" prefix through
 * the injected MyStateServer. Each update method builds a MyStateRequest<Boolean> that carries the
 * flag as Value and the preference's name as ValueName. It posts the request under an action named
 * after the preference, with a String payload type, and returns the result as BaseResponse.
 * GetUserStatePreferences fetches all preferences at once into a UserStatePreferencesResponse.
 * Every method logs a start line and a finish line around its single call.
 */
package com.melrador.sdk.internals.server.communication.controllers;

import android.content.Context;

import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.server.communication.MyStateServer;
import com.melrador.sdk.internals.server.communicationobjects.BaseResponse;
import com.melrador.sdk.internals.server.communicationobjects.MyStateRequest;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;
import com.melrador.sdk.internals.server.communicationobjects.UserStatePreferencesResponse;

public class UserPreferencesController
{
    private final String TAG()
    {
        return "UserPreferencesController";
    }

    /**
     * The name differs from the m_MyStateServer fields in the sibling controllers, but the field
     * is used the same way.
     */
    private final MyStateServer _server;

    public UserPreferencesController(MyStateServer server)
    {
        ControllerPrefix = "UserPreferences";
        _server = server;
    }

    private final String ControllerPrefix;

    /**
     * Update the isHideBatteryAndCharging preference in the server.
     */
    public BaseResponse UpdateIsHideBatteryAndCharging(Context context, boolean isHideBatteryAndCharging)
    {
        Logger.i(TAG(), "UpdateIsHideBatteryAndCharging Started");

        MyStateRequest<Boolean> req = new MyStateRequest<Boolean>();
        // The flag is autoboxed into Value. ValueName holds the preference name with a leading
        // capital, which is also the basis of the action name below, so keep the two in step when
        // adding a preference.
        req.Value = isHideBatteryAndCharging;
        req.ValueName = "IsHideBatteryAndCharging";

        BaseResponse response = this._server.PostRequest(context,
            ControllerPrefix, "UpdateIsHideBatteryAndCharging", req, String.class, "");

        Logger.i(TAG(), "UpdateIsHideBatteryAndCharging Finished");
        return response;
    }

    /**
     * Update the IsHideManualAvailability preference in the server.
     */
    public BaseResponse UpdateIsHideManualAvailability(Context context, boolean isHideManualAvailability)
    {
        Logger.i(TAG(), "UpdateIsHideManualAvailability Started");

        MyStateRequest<Boolean> req = new MyStateRequest<Boolean>();
        // The request follows the same pattern as the battery flag, with
        // "IsHideManualAvailability" as both the value name and the suffix of the action name.
        req.Value = isHideManualAvailability;
        req.ValueName = "IsHideManualAvailability";

        BaseResponse response = this._server.PostRequest(context,
            ControllerPrefix, "UpdateIsHideManualAvailability", req, String.class, "");

        Logger.i(TAG(), "UpdateIsHideManualAvailability Finished");
        return response;
    }

    /**
     * Update the IsHideRingerMode preference in the server.
     */
    public BaseResponse UpdateIsHideRingerMode(Context context, boolean isHideRingerMode)
    {
        Logger.i(TAG(), "UpdateIsHideRingerMode Started");

        MyStateRequest<Boolean> req = new MyStateRequest<Boolean>();
        // The request follows the same pattern again, here for the ringer mode flag.
        req.Value = isHideRingerMode;
        req.ValueName = "IsHideRingerMode";

        BaseResponse response = this._server.PostRequest(context,
            ControllerPrefix, "UpdateIsHideRingerMode", req, String.class, "");

        Logger.i(TAG(), "UpdateIsHideRingerMode Finished");
        return response;
    }

    /**
     * Get all the user preferences from the server.
     */
    public MyStateResponse<UserStatePreferencesResponse> GetUserStatePreferences(Context context)
    {
        Logger.i(TAG(), "GetUserStatePreferences Started");

        MyStateResponse<UserStatePreferencesResponse> response =
            _server.PostRequest(context, ControllerPrefix, "GetUserStatePreferences", "",
                UserStatePreferencesResponse.class, "");

        Logger.i(TAG(), "GetUserStatePreferences Finished");
        return response;
    }

}
