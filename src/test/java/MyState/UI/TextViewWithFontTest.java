/*
 * Checks under Robolectric that TextViewWithFont applies the font given in its font_typeface
 * attribute. A named font must be the very Typeface that FontsUtils returns, and a numeric value
 * must yield a bold typeface. The value "NoSpecialFont" must leave the typeface a view without
 * attributes has. TestHost resets statics before each test.
 */
package MyState.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;

import com.melrador.mystate.R;

import com.melrador.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextViewWithFontTest extends TestHost
{
	private static TextViewWithFont Inflate(Activity activity, String fontTypeface)
	{
		// Builds the view straight from an attribute set holding only font_typeface, with no
		// layout inflation.
		return new TextViewWithFont(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.font_typeface, fontTypeface).build());
	}

	@Test
	public void TheFontAttributeLoadsItsFontFromTheAssets()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		TextViewWithFont medium = Inflate(activity, "RobotoMedium");
		// assertSame passes only if the view holds the identical instance FontsUtils returns for
		// this activity.
		assertSame(FontsUtils.GetRobotoMediumTypeface(activity), medium.getTypeface());

		TextViewWithFont boldRegular = Inflate(activity, String.valueOf(0x101));
		assertNotNull(FontsUtils.GetRobotoRegularTypeface(activity));
		assertEquals(Typeface.BOLD, boldRegular.getTypeface().getStyle());

		// Each listed code must give a non-null typeface; the message names the failing code.
		for (int font : new int[] { 1, 2, 4, 8, 16, 32 })
		{
			assertNotNull("font " + font, FontsUtils.GetTypeface(activity, font));
		}
	}

	@Test
	public void NoSpecialFontKeepsTheInheritedTypeface()
	{
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A view built without attributes supplies the typeface to compare against.
		Typeface inherited = new TextViewWithFont(activity).getTypeface();
		assertEquals(inherited, Inflate(activity, "NoSpecialFont").getTypeface());
	}
}
