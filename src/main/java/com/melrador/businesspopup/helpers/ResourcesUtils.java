/*
 * Static helpers that read values from the current theme and switch the locale used for resources.
 * resolveAttribute looks up a theme attribute and returns the resource id it points at, or 0 when
 * the theme does not resolve it. The drawable, color and color-state-list helpers build on it and
 * return null or 0 in that case. setDefaultLocale changes both the JVM default locale and the
 * context's resource configuration. getLayoutDirection reads that default, so its answer depends
 * on whether setDefaultLocale ran first.
 */
package com.melrador.businesspopup.helpers;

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

public class ResourcesUtils {
    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private ResourcesUtils() {}

    public static int resolveAttribute(Context context, int attr) {
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        // Passing true resolves references, so an attribute that points at another attribute ends
        // at the final resource.
        if (theme.resolveAttribute(attr, tv, true)) {
            return tv.resourceId;
        }
        return 0;
    }

    public static Drawable resolveDrawable(Context context, int attr) {
        int resourceId = resolveAttribute(context, attr);
        Drawable drawable = resourceId == 0 ? null :
                context.getResources().getDrawable(resourceId);
        return drawable;
    }

    public static int resolveColor(Context context, int attr) {
        int resourceId = resolveAttribute(context, attr);
        int color = resourceId == 0 ? 0 : context.getResources().getColor(resourceId);
        return color;
    }

    public static ColorStateList resolveColorStateList(Context context, int attr) {
        int resourceId = resolveAttribute(context, attr);
        ColorStateList colorStateList = resourceId == 0 ? null :
                context.getResources().getColorStateList(resourceId);
        return colorStateList;
    }

    public static int resolveData(Context context, int attr) {
        Resources.Theme theme = context.getTheme();
        TypedValue tv = new TypedValue();
        // Unlike resolveAttribute, this returns the raw data word, such as a packed color,
        // dimension or boolean value, instead of a resource id.
        if (theme.resolveAttribute(attr, tv, true)) {
            return tv.data;
        }
        return 0;
    }

    public static void setDefaultLocale(Context context, String localesDelimitedBySpaces) {
        Configuration systemConfig = Resources.getSystem().getConfiguration();
        // With a null or empty argument, the system's current locale is applied unchanged.
        Locale locale = systemConfig.locale;
        if (!TextUtils.isEmpty(localesDelimitedBySpaces)) {
            String[] spaceDelimiters = {" "};
            // For example, "en US" splits into ["en", "US"] and gives Locale("en", "US"), while
            // "fr" gives Locale("fr"); any pieces after the second are ignored.
            String[] langCountry = localesDelimitedBySpaces.split(spaceDelimiters[0]);
            if (langCountry.length > 1) {
                locale = new Locale(langCountry[0], langCountry[1]);
            } else {
                locale = new Locale(langCountry[0]);
            }
        }
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        // Updating the configuration applies the locale to this context's Resources, so later
        // string lookups through it use the new language.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
    
    public static Resources getResourceEnglish (Context context)
    {
    	Resources defaultResources = context.getResources();
        AssetManager assets = defaultResources.getAssets();
        DisplayMetrics metrics = defaultResources.getDisplayMetrics();
        // Working on a copy means that setting English here leaves the context's own Resources
        // untouched, while the returned Resources shares the same assets and display metrics.
        Configuration config = new Configuration(defaultResources.getConfiguration());
        config.locale = Locale.ENGLISH;
        return new Resources(assets, metrics, config);
    }
    
    /** Returns 0 when the default language is Hebrew or Arabic, otherwise 1 */
    public static int getLayoutDirection ()
    {
    	// This reads the JVM default, which setDefaultLocale also sets, so the result follows the
    	// most recent call to that method.
    	Locale defaultLocale = Locale.getDefault();

    	if(TextUtils.equals(defaultLocale.getLanguage(), "iw") || defaultLocale.getLanguage().contains("iw") ||
    		TextUtils.equals(defaultLocale.getLanguage(), "he") || defaultLocale.getLanguage().contains("iw") ||
    		TextUtils.equals(defaultLocale.getLanguage(), "ar") || defaultLocale.getLanguage().contains("iw"))
    		return 0;
    	else
    		return 1;
    }
}
