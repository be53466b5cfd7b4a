/*
 * Static helpers that read values through the context's current theme and adjust the locale. The
 * resolve methods share one path: resolveAttribute looks up a theme attribute, following
 * references, and yields a resource id or 0. The drawable, color and color-state-list variants
 * then load that id from resources, returning null or 0 when the attribute is absent. The locale
 * helpers change the process default locale and resource configuration, or build an English copy
 * of the resources.
 */
package com.melrador.ui.themes;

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

/**
 * A class containing utility methods related to Themes.
 */
public class ThemesValuesRetriever {

    private ThemesValuesRetriever() {
        // Not called
    }

    /**
     * Get the resource id of the theme attribute with the supplied resource id.
     */
    public static int resolveAttribute(Context context, int resId) {
        final Resources.Theme theme = context.getTheme();
        final TypedValue value = new TypedValue();
        final boolean resolved = theme.resolveAttribute(resId, value, true);
        // 0 marks an unresolved attribute, and each resolve method below tests for it before
        // loading a resource.
        return resolved ? value.resourceId : 0;
    }

    public static Drawable resolveDrawable(Context context, int resId) {
        resId = resolveAttribute(context, resId);
        if (resId == 0) {
            return null;
        } else {
            final Resources resources = context.getResources();
            return resources.getDrawable(resId);
        }
    }

    public static int resolveColor(Context context, int resId) {
        resId = resolveAttribute(context, resId);
        if (resId == 0) {
            return 0;
        } else {
            final Resources resources = context.getResources();
            return resources.getColor(resId);
        }
    }

    public static ColorStateList resolveColorStateList(Context context, int resId) {
        resId = resolveAttribute(context, resId);
        if (resId == 0) {
            return null;
        } else {
            final Resources resources = context.getResources();
            return resources.getColorStateList(resId);
        }
    }

    /**
     * Unlike resolveAttribute, this returns the raw data held in the TypedValue, such as a packed
     * color or dimension, rather than a resource id; it returns 0 when unresolved, which looks the
     * same as a real zero.
     */
    public static int resolveData(Context context, int baseTypedValue) {
        final Resources.Theme theme = context.getTheme();
        final TypedValue value = new TypedValue();
        final boolean resolved = theme.resolveAttribute(baseTypedValue, value, true);
        return resolved ? value.data : 0;
    }

    public static void setDefaultLocale(Context context, String language) {

        final Configuration systemConfig = Resources.getSystem().getConfiguration();
        final Locale systemLocale = systemConfig.locale;

        Locale newLocale = systemLocale;
        // A null or empty language keeps the system locale. Otherwise "en_US" splits into language
        // "en" and country "US", and a string with no underscore gives a language-only locale.
        if (!TextUtils.isEmpty(language)) {
            final String[] pair = language.split("_");
            if (pair.length > 1)
                newLocale = new Locale(pair[0], pair[1]);
            else
                newLocale = new Locale(pair[0]);
        }

        // Sets both the JVM default, which getLayoutDirection reads, and the context's resource
        // configuration, so later resource lookups pick values for the new locale.
        Locale.setDefault(newLocale);
        final Resources resources = context.getResources();
        final Configuration newConfig = resources.getConfiguration();
        newConfig.locale = newLocale;
        resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
    }

    public static Resources getResourceEnglish(Context context) {
        Resources return_value = context.getResources();

        final AssetManager assetManager = return_value.getAssets();
        final DisplayMetrics metrics = return_value.getDisplayMetrics();
        // The configuration is copied, so setting English here leaves the context's own resources
        // untouched; the returned Resources share its assets and display metrics.
        final Configuration config = new Configuration(return_value.getConfiguration());
        config.locale = Locale.ENGLISH;
        return_value = new Resources(assetManager, metrics, config);

        return return_value;
    }

    // Returns 0 for Hebrew and Arabic locales, 1 otherwise.
    public static int getLayoutDirection() {
        final Locale language = Locale.getDefault();
        return (TextUtils.equals(language.getLanguage(), "iw")
                || language.getLanguage().contains("iw")
                || TextUtils.equals(language.getLanguage(), "he")
                || language.getLanguage().contains("iw")
                || TextUtils.equals(language.getLanguage(), "ar")
                || language.getLanguage().contains("iw")
                ? 0 : 1);
    }
}
