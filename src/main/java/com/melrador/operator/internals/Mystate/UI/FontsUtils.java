/*
 * Loads four Roboto typefaces from the app's assets the first time each one is asked for. Each is
 * kept in a static field, so later calls with any context return the same Typeface object.
 * GetTypeface maps one flag value to one of the four getters. It returns null when the value
 * matches none of them or when loading throws.
 */
package com.melrador.operator.internals.Mystate.UI;

import android.content.Context;
import android.graphics.Typeface;

public class FontsUtils {

    /**
     * Each field stays null until its getter is first called, which then creates the Typeface from
     * the matching asset file.
     */
    static Typeface m_RobotoRegular;
    static Typeface m_RobotoMedium;
    static Typeface m_RobotoThin;
    static Typeface m_RobotoLight;

    /**
     * The context is used only while the cached value is null, to reach its asset manager; after
     * that the argument is ignored.
     */
    public static Typeface GetRobotoRegularTypeface(Context context) {
        if (m_RobotoRegular == null)
            m_RobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/font_roboto_regular.ttf");
        return m_RobotoRegular;
    }
    public static Typeface GetRobotoMediumTypeface(Context context) {
        if (m_RobotoMedium == null)
            m_RobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/font_roboto_medium.ttf");
        return m_RobotoMedium;
    }
    public static Typeface GetRobotoThinTypeface(Context context) {
        if (m_RobotoThin == null)
            m_RobotoThin = Typeface.createFromAsset(context.getAssets(), "fonts/font_roboto_thin.ttf");
        return m_RobotoThin;
    }
    public static Typeface GetRobotoLightTypeface(Context context) {
        if (m_RobotoLight == null)
            m_RobotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/font_roboto_light.ttf");
        return m_RobotoLight;
    }

    // 1 = regular, 2 = medium, 4 = thin, 8 = light; anything else gives null
    public static Typeface GetTypeface(Context context,  int aType) {
        // Any Throwable from loading an asset is swallowed here, so the caller gets null rather
        // than an exception.
        try {
            // The values are single bits, so a combination such as 3 matches no case and falls
            // through to null.
            switch (aType) {
                case 1: {
                    return GetRobotoRegularTypeface(context);
                }
                case 2: {
                    return GetRobotoMediumTypeface(context);
                }
                case 4: {
                    return GetRobotoThinTypeface(context);
                }
                case 8: {
                    return GetRobotoLightTypeface(context);
                }
            }
        } catch (Throwable e) {
            // catch all
        }
        return null;
    }
}
