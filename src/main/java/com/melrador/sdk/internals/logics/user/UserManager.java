/*
 * Stores the User object as JSON under a single preferences key and reads it back. It also picks a
 * random first status text from a fixed list of string resources. GetUser returns null when
 * nothing has been saved, so callers must handle a missing user.
 */
package com.melrador.sdk.internals.logics.user;

import android.content.Context;
import android.text.TextUtils;

import com.melrador.sdk.R;
import com.melrador.sdk.internals.helpers.JsonSerializer;
import com.melrador.sdk.internals.helpers.SharedPrefsManager;

import java.util.Random;

public class UserManager {
    static final String KEY_USER_SETTINGS= "userSettings";

    /**
     * A null or empty saved string yields null rather than a default User.
     */
    public static User GetUser(Context context) {
        String jsonSettings = SharedPrefsManager.GetInstance(context).GetPrefs(KEY_USER_SETTINGS);
        if (TextUtils.isEmpty(jsonSettings)) {
            return null;
        } else {
            return JsonSerializer.Deserialize(jsonSettings, User.class);
        }
    }

    /**
     * Overwrites any JSON previously saved under the same key.
     */
    public static void SaveUser(Context context, User user){
        String jsonString = JsonSerializer.Serialize(user);

        SharedPrefsManager prefs = SharedPrefsManager.GetInstance(context);
        prefs.SavePrefs(KEY_USER_SETTINGS,jsonString);
    }

    /**
     * Picks one resource id at random. nextInt needs a non-empty array, and with ten entries the
     * index runs from 0 to 9.
     */
    public static String GetFirstWrittenString(Context parent){
        Random rand = new Random();
        int stringPos = rand.nextInt(WrittenStatesStringsResources.length);
        int strRes = WrittenStatesStringsResources[stringPos];
        return parent.getString(strRes);
    }


    /**
     * This array is public and mutable, and GetFirstWrittenString reads its current length on each
     * call.
     */
    public static int[] WrittenStatesStringsResources={
            R.string.my_first_written_state_01,
            R.string.my_first_written_state_02,
            R.string.my_first_written_state_03,
            R.string.my_first_written_state_04,
            R.string.my_first_written_state_05,
            R.string.my_first_written_state_06,
            R.string.my_first_written_state_07,
            R.string.my_first_written_state_08,
            R.string.my_first_written_state_09,
            R.string.my_first_written_state_10
    };
}
