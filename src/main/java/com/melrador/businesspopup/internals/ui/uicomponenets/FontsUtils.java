/*
 * Loads four Roboto typefaces from the app's assets on demand and caches each one in a static
 * field. The cached typeface is then reused for the rest of the process. GetTypeface maps an
 * integer code to one of the four loaders and returns null when it cannot supply a font.
 */
package com.melrador.businesspopup.internals.ui.uicomponenets;

import android.content.Context;
import android.graphics.Typeface;

public class FontsUtils {

    /**
     * Each field stays null until its getter first runs. Nothing guards these fields, so
     * concurrent first calls may each create a typeface.
     */
    static Typeface m_RobotoRegular;
    static Typeface m_RobotoMedium;
    static Typeface m_RobotoThin;
    static Typeface m_RobotoLight;

    public FontsUtils() {
    }

    public static Typeface GetRobotoRegularTypeface(Context aContext) {
        if (m_RobotoRegular == null) {
            m_RobotoRegular = Typeface.createFromAsset(aContext.getAssets(), "fonts/font_roboto_regular.ttf");
        }
        return m_RobotoRegular;
    }

    public static Typeface GetRobotoMediumTypeface(Context aContext) {
        if (m_RobotoMedium == null) {
            m_RobotoMedium = Typeface.createFromAsset(aContext.getAssets(), "fonts/font_roboto_medium.ttf");
        }
        return m_RobotoMedium;
    }

    public static Typeface GetRobotoThinTypeface(Context aContext) {
        if (m_RobotoThin == null) {
            m_RobotoThin = Typeface.createFromAsset(aContext.getAssets(), "fonts/font_roboto_thin.ttf");
        }
        return m_RobotoThin;
    }

    public static Typeface GetRobotoLightTypeface(Context aContext) {
        if (m_RobotoLight == null) {
            m_RobotoLight = Typeface.createFromAsset(aContext.getAssets(), "fonts/font_roboto_light.ttf");
        }
        return m_RobotoLight;
    }

    public static Typeface GetTypeface(Context aContext, int aTypeFace) {
        try {
            // The codes are single bits: 1 regular, 2 medium, 4 thin, 8 light. A combined value
            // such as 3 matches no case.
            switch (aTypeFace) {
                case 1:
                    return GetRobotoRegularTypeface(aContext);

                case 2:
                    return GetRobotoMediumTypeface(aContext);

                case 4:
                    return GetRobotoThinTypeface(aContext);

                case 8:
                    return GetRobotoLightTypeface(aContext);

            }
        } catch (Throwable tEx) {
            // A font that fails to load falls back to the default typeface
        }

        // Reached for any code other than 1, 2, 4 or 8, and when loading the asset throws.
        return null;
    }
}
