/*
 * Reads values out of the current theme of a context and changes the locale used for resources.
 * Each theme lookup resolves a theme attribute, following references, and then either returns the
 * raw value or loads the referenced resource. setDefaultLocale changes the JVM default locale, and
 * getLayoutDirection reads that same default locale. getResourceEnglish builds a separate English
 * Resources object and leaves the context's own configuration unchanged.
 */
package com.melrador.businesspopup.internals.ui.themes;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Locale;

public class ThemesValuesRetriever {

    private ThemesValuesRetriever() {
        super();
    }

    public static int resolveAttribute(Context aContext, int aThemeAttr) {
        Resources.Theme tTheme = aContext.getTheme();
        final TypedValue tTypedValue = new TypedValue();
        // Returns the resource id the attribute points to, or 0 when the attribute does not
        // resolve or resolves to no resource id.
        return tTheme.resolveAttribute(aThemeAttr, tTypedValue, true) ? tTypedValue.resourceId : 0;
    }

    public static Drawable resolveDrawable(Context aContext, int aThemeAttr) {
        int tResId = resolveAttribute(aContext, aThemeAttr);
        // A resource id of 0 means nothing to load, so null is returned rather than calling
        // getDrawable with it.
        if (tResId == 0) {
            return null;
        } else {
            Resources tRes = aContext.getResources();
            return tRes.getDrawable(tResId);
        }
    }

    public static int resolveColor(Context aContext, int aThemeAttr) {
        int tResId = resolveAttribute(aContext, aThemeAttr);
        if (tResId == 0) {
            // This 0 is also the colour int for fully transparent black, so callers cannot tell a
            // missing attribute from a transparent colour.
            return 0;
        } else {
            Resources tRes = aContext.getResources();
            return tRes.getColor(tResId);
        }
    }

    public static ColorStateList resolveColorStateList(Context aContext, int aThemeAttr) {
        int tResId = resolveAttribute(aContext, aThemeAttr);
        if (tResId == 0) {
            return null;
        } else {
            Resources tRes = aContext.getResources();
            return tRes.getColorStateList(tResId);
        }
    }

    public static int resolveData(Context aContext, int aThemeAttr) {
        Resources.Theme tTheme = aContext.getTheme();
        final TypedValue tTypedValue = new TypedValue();
        // Unlike resolveAttribute, this returns the raw data word, which suits inline values. A
        // result of 0 can mean either an unresolved attribute or a stored value of 0.
        return tTheme.resolveAttribute(aThemeAttr, tTypedValue, true) ? tTypedValue.data : 0;
    }

    public static void setDefaultLocale(Context aContext, String aLanguageLocale) {
        Configuration tConfigSys = Resources.getSystem().getConfiguration();
        Locale tLocaleSys = tConfigSys.locale;
        // With a null or empty argument, the system locale is kept.
        Locale tLocale = tLocaleSys;
        if (!TextUtils.isEmpty(aLanguageLocale)) {
            // For example, "en_US" splits into ["en", "US"], giving Locale("en", "US"), while "fr"
            // gives Locale("fr"). Parts after the second are ignored.
            String[] tLocaleParts = aLanguageLocale.split("_");
            if (tLocaleParts.length > 1) {
                tLocale = new Locale(tLocaleParts[0], tLocaleParts[1]);
            } else {
                tLocale = new Locale(tLocaleParts[0]);
            }
        }

        // Setting the JVM default here changes what getLayoutDirection later reports.
        Locale.setDefault(tLocale);
        Resources tResources = aContext.getResources();
        Configuration tConfig = tResources.getConfiguration();
        tConfig.locale = tLocale;
        tResources.updateConfiguration(tConfig, tResources.getDisplayMetrics());
    }

    public static Resources getResourceEnglish(Context aContext) {
        Resources tResources = aContext.getResources();
        AssetManager tAssets = tResources.getAssets();
        DisplayMetrics tMetrics = tResources.getDisplayMetrics();
        // The configuration is copied so that setting English here does not alter the context's
        // shared Resources.
        Configuration tConfig = new Configuration(tResources.getConfiguration());
        tConfig.locale = Locale.ENGLISH;
        Resources tResenglish = new Resources(tAssets, tMetrics, tConfig);
        return tResenglish;
    }

    // Returns 0 for Hebrew and Arabic locales, 1 otherwise
    public static int getLayoutDirection() {
        // This reads the JVM default locale, so it follows the last call to setDefaultLocale
        // rather than the system setting.
        Locale tSystemLocale = Locale.getDefault();
        if (TextUtils.equals(tSystemLocale.getLanguage(), "iw") || tSystemLocale.getLanguage().contains("iw") || TextUtils.equals(tSystemLocale.getLanguage(), "he") || tSystemLocale.getLanguage().contains("iw") || TextUtils.equals(tSystemLocale.getLanguage(), "ar") || tSystemLocale.getLanguage().contains("iw")) {
            return 0;
        } else {
            return 1;
        }
    }

}
