/*
 * A TextView that picks its typeface from a custom XML attribute during inflation. The attribute's
 * low byte is passed to FontsUtils.GetTypeface to choose the font. The 0x100 and 0x200 bits then
 * choose the bold and italic styles.
 */
package com.melrador.businesspopup.internals.ui.uicomponenets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrador.businesspopup.sdk.businesspopup.R;

public class TextViewWithFont extends TextView {

	/**
	 * This constructor does not call init, so views created in code keep the default typeface.
	 */
	public TextViewWithFont(Context context) {
		super(context);
	}

	public TextViewWithFont(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
        init(context, attrs);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context aContext, AttributeSet aAttrs) {
        TypedArray tAttributes = aContext.obtainStyledAttributes(aAttrs, R.styleable.BusinessPopup_TextViewFonts);

        if (tAttributes.hasValue(R.styleable.BusinessPopup_TextViewFonts_business_popup_font_typeface)) {
            int tTypeface = tAttributes.getInt(R.styleable.BusinessPopup_TextViewFonts_business_popup_font_typeface, 0);
            // Low byte selects the font, 0x100 marks bold and 0x200 italic
            Typeface tf = FontsUtils.GetTypeface(aContext, tTypeface & 0xFF);
            // When no font is found, the view keeps the typeface it already has.
            if (tf != null) {
                if((tTypeface & 0x100) != 0 && (tTypeface & 0x200) != 0) {
                    setTypeface(tf, Typeface.BOLD_ITALIC);
                } else if((tTypeface & 0x100) != 0) {
                    setTypeface(tf, Typeface.BOLD);
                } else if((tTypeface & 0x200) != 0) {
                    setTypeface(tf, Typeface.ITALIC);
                } else {
                    setTypeface(tf);
                }
            }
        }

        // The typed array is recycled only after all reads, since its values cannot be used after
        // recycling.
        tAttributes.recycle();
    }

}
