package com.melrador.operator.internals.themes;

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
 * Static helpers that read values from a context's current theme and resources. The private
 * constructor prevents instances.
 */
public class ThemesValuesRetriever
{
	private ThemesValuesRetriever()
	{
		
	}
	
	/**
	 * This method returns the ID of the resource (whether it is a drawable, layout, style, etc).
	 * 
	 * @param context
	 * @param attribute_id
	 * @return The resource id of attribute (use 0 if not found).
	 */
	public static int resolveAttribute(Context context, int attribute_id)
	{
		int resourceId = 0;
		boolean wasResolved = false;
		Resources.Theme theme = context.getTheme();
		TypedValue value = new TypedValue();
		// Resolving references follows chained attributes to the final resource. Resource ID 0 is
		// never valid, so 0 means "not found".
		wasResolved = theme.resolveAttribute(attribute_id, value, true);
		
		if (wasResolved)
		{
			resourceId = value.resourceId;
		}
		else
		{
			resourceId = 0;
		}
		
		return resourceId;
	}
	
	/**
	 * Returns drawable object from a given attribute.
	 * 
	 * @param context
	 * @param attributeId
	 * @return The associated Drawable object with attribute (use null if not
	 *         found).
	 */
	@SuppressWarnings("deprecation")
	public static Drawable resolveDrawable(Context context, int attributeId)
	{
		int resourceId = resolveAttribute(context, attributeId);
		Drawable result = null;
		if (resourceId == 0)
		{
			result = null;
		}
		else
		{
			Resources resources = context.getResources();
			// The drawable is loaded without a theme, which is why the deprecated overload and the
			// suppression are used.
			result = resources.getDrawable(resourceId);
		}
		
		return result;
	}
	
	/**
	 * Returns color int from a given attribute.
	 * 
	 * @param context
	 * @param attributeId
	 * @return The associated color with attribute (use 0 if not
	 *         found).
	 */
	@SuppressWarnings("deprecation")
	public static int resolveColor(Context context, int attributeId)
	{
		int resourceId = resolveAttribute(context, attributeId);
		int result = 0;
		if (resourceId == 0)
		{
			result = 0;
		}
		else
		{
			Resources resources = context.getResources();
			result = resources.getColor(resourceId);
		}
		
		return result;
		
	}
	
	/**
	 * Returns color state list from a given attribute.
	 * 
	 * @param context
	 * @param attributeId
	 * @return The associated ColorStateList object with attribute (Use null if
	 *         fail).
	 * @see ColorStateList
	 */
	@SuppressWarnings("deprecation")
	public static ColorStateList resolveColorStateList(Context context,
		int attributeId)
	{
		int resourceId = resolveAttribute(context, attributeId);
		ColorStateList result = null;
		if (resourceId == 0)
		{
			result = null;
		}
		else
		{
			Resources resources = context.getResources();
			result = resources.getColorStateList(resourceId);
		}
		
		return result;
	}
	
	/**
	 * This method returns the data from a given attribute.
	 * 
	 * @param context
	 * @param attribute_id
	 * @return The associated data object with attribute (use 0 for fail).
	 */
	public static int resolveData(Context context, int attribute_id)
	{
		// Returns the raw TypedValue data, such as a color int or a packed dimension. A resolved
		// value of 0 and an unresolved attribute both return 0.
		int data = 0;
		boolean wasResolved = false;
		Resources.Theme theme = context.getTheme();
		TypedValue value = new TypedValue();
		wasResolved = theme.resolveAttribute(attribute_id, value, true);
		
		if (wasResolved)
		{
			data = value.data;
		}
		else
		{
			data = 0;
		}
		
		return data;
	}
	
	/**
	 * Accepts "lang" or "lang_COUNTRY", e.g. "en_US" gives Locale("en", "US"), and parts after the
	 * second are ignored. A null or empty string falls back to the system locale. Both the JVM
	 * default locale and the application resources' configuration change.
	 */
	public static void setDefaultLocale(Context applicationContext,
		String locale_final_string)
	{
		Configuration systemConfiguration = Resources.getSystem()
			.getConfiguration();
		Locale loc = systemConfiguration.locale;
		
		if (!TextUtils.isEmpty(locale_final_string))
		{
			String strings[] = locale_final_string.split("_");
			if (strings.length > 1)
			{
				loc = new Locale(strings[0], strings[1]);
			}
			else
			{
				loc = new Locale(strings[0]);
			}
		}
		
		Locale.setDefault(loc);
		Resources resources = applicationContext.getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = loc;
		resources.updateConfiguration(configuration,
			resources.getDisplayMetrics());
	}
	
	/**
	 * @param context
	 * @return English Resource
	 */
	public static Resources getResourceEnglish(Context context)
	{
		// Builds new Resources from a copied configuration, so the context's own resources keep
		// their locale. Assets and display metrics are shared.
		Resources currentResources = context.getResources();
		AssetManager assets = currentResources.getAssets();
		DisplayMetrics metrics = currentResources.getDisplayMetrics();
		Configuration conf = new Configuration(
			currentResources.getConfiguration());
		conf.locale = Locale.ENGLISH;
		Resources defaultResources = new Resources(assets, metrics, conf);
		return defaultResources;
	}
	
	/**
	 * Check the layout direction by the default locale language
	 * 
	 * @return 0 for Hebrew or Arabic languages, 1 otherwise
	 */
	public static int getLayoutDirection()
	{
		/** Check for Hebrew or Arabic language */
		Locale locale = Locale.getDefault();
		// Java may report Hebrew as the legacy code "iw". "he", "ar" and any language containing
		// "iw" return 0, meaning right-to-left here. These are not View layout-direction
		// constants.
		if (TextUtils.equals(locale.getLanguage(), "iw")
			|| locale.getLanguage().contains("iw")
			|| TextUtils.equals(locale.getLanguage(), "he")
			|| locale.getLanguage().contains("iw")
			|| TextUtils.equals(locale.getLanguage(), "ar")
			|| locale.getLanguage().contains("iw"))
		{
			return 0;
		}
		else
		{
			return 1;
		}
	}
}
