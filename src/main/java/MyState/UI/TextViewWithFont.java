/*
 * A TextView that reads a font_typeface attribute from XML and applies the matching font from
 * FontsUtils, optionally bold or italic. Both attribute-taking constructors run init; the
 * context-only one keeps the default font.
 */
package MyState.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrador.ui.uicomponents.R;

public class TextViewWithFont extends TextView
{
	public TextViewWithFont(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);		
	}
	
	public TextViewWithFont(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);		
	}
	
	public TextViewWithFont( Context context )
	{
		super( context );
	}
	
	private void init(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewFonts);
		if ( a.hasValue(R.styleable.TextViewFonts_font_typeface) )
		{
			int fontTypeface = a.getInt(R.styleable.TextViewFonts_font_typeface, 0);
			
			// low byte selects the font, 0x100 adds bold and 0x200 adds italic
			Typeface tf = FontsUtils.GetTypeface(context, fontTypeface & 0xff);
			
			if ( tf != null )
			{
				// Example: 0x302 gives Roboto Medium with BOLD_ITALIC; 0x105 has low byte 5, which
				// matches no font, so nothing changes.
				if ( (fontTypeface & 0x100) != 0 && (fontTypeface & 0x200) != 0 )
				{
					setTypeface(tf, Typeface.BOLD_ITALIC);
				}
				else if ( (fontTypeface & 0x100) != 0 )
				{
					setTypeface(tf, Typeface.BOLD);
				}
				else if ( (fontTypeface & 0x200) != 0 )
				{
					setTypeface(tf, Typeface.ITALIC);
				}
				else
				{
					setTypeface(tf);
				}
			}
		}
		// Recycled on every path so the styled-attribute array goes back to the pool.
		a.recycle();
	}
}
