package com.melrador.ui.uicomponents;

public final class R {
    public static final class attr {
        public static final int border_color1 = 0x7f010238;
        public static final int border_width1 = 0x7f010237;
        public static final int font_typeface = 0x7f01036b;
        public static final int mask_normal = 0x7f010234;
        public static final int mask_selected = 0x7f010235;
        public static final int stroke = 0x7f010236;
    }
    public static final class id {
        public static final int NoSpecialFont = 0x7f100037;
        public static final int RobotoMedium = 0x7f100038;
        public static final int RobotoRegular = 0x7f100039;
    }
    public static final class styleable {
        public static final int[] CircleImageView = { 0x7f010234, 0x7f010235, 0x7f010236, 0x7f010237, 0x7f010238, 0x7f010239, 0x7f01023a, 0x7f01023b };
        public static final int CircleImageView_border_color1 = 4;
        public static final int CircleImageView_border_width1 = 3;
        public static final int CircleImageView_mask_normal = 0;
        public static final int CircleImageView_mask_selected = 1;
        public static final int CircleImageView_stroke = 2;
        public static final int[] TextViewFonts = { 0x7f01036b };
        public static final int TextViewFonts_font_typeface = 0;
    }
}
