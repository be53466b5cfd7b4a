package com.ixrerio.donutprogress;

public final class R {
    public static final class attr {
        public static final int donut_background_color=0x7f010274;
        public static final int donut_finished_color=0x7f01026c;
        public static final int donut_finished_stroke_width=0x7f01026d;
        public static final int donut_inner_bottom_text=0x7f010275;
        public static final int donut_inner_bottom_text_color=0x7f010277;
        public static final int donut_inner_bottom_text_size=0x7f010276;
        public static final int donut_max=0x7f01026a;
        public static final int donut_prefix=0x7f010270;
        public static final int donut_progress=0x7f010268;
        public static final int donut_start_angle=0x7f010269;
        public static final int donut_suffix=0x7f010271;
        public static final int donut_text=0x7f01026f;
        public static final int donut_text_color=0x7f010273;
        public static final int donut_text_size=0x7f010272;
        public static final int donut_unfinished_color=0x7f01026b;
        public static final int donut_unfinished_stroke_width=0x7f01026e;
    }
    public static final class styleable {
        public static final int DonutProgress_donut_background_color = 12;
        public static final int DonutProgress_donut_finished_color = 4;
        public static final int DonutProgress_donut_finished_stroke_width = 5;
        public static final int DonutProgress_donut_inner_bottom_text = 13;
        public static final int DonutProgress_donut_inner_bottom_text_color = 15;
        public static final int DonutProgress_donut_inner_bottom_text_size = 14;
        public static final int DonutProgress_donut_max = 2;
        public static final int DonutProgress_donut_prefix = 8;
        public static final int DonutProgress_donut_progress = 0;
        public static final int DonutProgress_donut_start_angle = 1;
        public static final int DonutProgress_donut_suffix = 9;
        public static final int DonutProgress_donut_text = 7;
        public static final int DonutProgress_donut_text_color = 11;
        public static final int DonutProgress_donut_text_size = 10;
        public static final int DonutProgress_donut_unfinished_color = 3;
        public static final int DonutProgress_donut_unfinished_stroke_width = 6;
        public static final int[] DonutProgress = {
            0x7f010268, 0x7f010269, 0x7f01026a, 0x7f01026b,
            0x7f01026c, 0x7f01026d, 0x7f01026e, 0x7f01026f,
            0x7f010270, 0x7f010271, 0x7f010272, 0x7f010273,
            0x7f010274, 0x7f010275, 0x7f010276, 0x7f010277
        };
    }
}
