/*
 * A TextView that, when built from XML, reads a font code from its attributes and resolves the
 * font through FontsUtils. It then applies bold and italic from the higher bits.
 */
package com.melrador.operator.internals.Mystate.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrador.operator.R;

// The font_typeface attribute holds the font in its low byte, 0x100 for bold and 0x200 for italic
public class TextViewWithFont extends TextView {

  public TextViewWithFont(Context context, AttributeSet attrs) {
    super(context, attrs);
    init( context, attrs);
  }

  public TextViewWithFont(Context context,  AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs);
  }

  /**
   * This constructor skips init, so a view built in code keeps its default typeface until
   * setTypeface is called.
   */
  public TextViewWithFont(Context context) {
    super(context);
  }

  private void init(Context context,  AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFonts);
    if (typedArray.hasValue(R.styleable.TextViewFonts_font_typeface)) {
      int aType = typedArray.getInt(R.styleable.TextViewFonts_font_typeface, 0);
      // Masking with 0xff keeps only the font code. For example, 0x302 gives 2 (medium), with both
      // the bold and italic bits set.
      Typeface tf = FontsUtils.GetTypeface(context, aType & 0xff);
      // When the code names no font, the view keeps the typeface and style it inherited.
      if (tf != null) {
        if (((aType & 0x100) != 0) && ((aType & 0x200) != 0)) {
          this.setTypeface(tf, Typeface.BOLD_ITALIC);
        } else if ((aType & 0x100) != 0) {
          this.setTypeface(tf, Typeface.BOLD);
        } else if ((aType & 0x200) != 0) {
          this.setTypeface(tf, Typeface.ITALIC);
        } else {
          this.setTypeface(tf);
        }
      }
    }
    // The typed array is recycled on every path, including when the attribute is absent.
    typedArray.recycle();
  }
}
