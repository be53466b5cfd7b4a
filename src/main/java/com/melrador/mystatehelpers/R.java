package com.melrador.mystatehelpers;

public final class R {
    public static final class attr {
        public static final int circleCrop=0x7f0102bf;
        public static final int colorScheme=0x7f010332;
        public static final int imageAspectRatio=0x7f0102be;
        public static final int imageAspectRatioAdjust=0x7f0102bd;
        public static final int scopeUris=0x7f010333;
        public static final int buttonSize=0x7f010331;
    }
    public static final class drawable {
        public static final int common_full_open_on_phone=0x7f020124;
        public static final int common_google_signin_btn_icon_dark=0x7f020125;
        public static final int common_google_signin_btn_icon_dark_focused=0x7f020126;
        public static final int common_google_signin_btn_icon_dark_normal=0x7f020127;
        public static final int common_google_signin_btn_icon_dark_normal_background=0x7f020128;
        public static final int common_google_signin_btn_icon_disabled=0x7f020129;
        public static final int common_google_signin_btn_icon_light=0x7f02012a;
        public static final int common_google_signin_btn_icon_light_focused=0x7f02012b;
        public static final int common_google_signin_btn_icon_light_normal=0x7f02012c;
        public static final int common_google_signin_btn_icon_light_normal_background=0x7f02012d;
        public static final int common_google_signin_btn_text_dark=0x7f02012e;
        public static final int common_google_signin_btn_text_dark_focused=0x7f02012f;
        public static final int common_google_signin_btn_text_dark_normal=0x7f020130;
        public static final int common_google_signin_btn_text_dark_normal_background=0x7f020131;
        public static final int common_google_signin_btn_text_disabled=0x7f020132;
        public static final int common_google_signin_btn_text_light=0x7f020133;
        public static final int common_google_signin_btn_text_light_focused=0x7f020134;
        public static final int common_google_signin_btn_text_light_normal=0x7f020135;
        public static final int common_google_signin_btn_text_light_normal_background=0x7f020136;
        public static final int googleg_disabled_color_18=0x7f02019e;
        public static final int googleg_standard_color_18=0x7f02019f;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark=0x7f0e00ba;
        public static final int common_google_signin_btn_text_dark_default=0x7f0e0001;
        public static final int common_google_signin_btn_text_dark_disabled=0x7f0e0002;
        public static final int common_google_signin_btn_text_dark_focused=0x7f0e0003;
        public static final int common_google_signin_btn_text_dark_pressed=0x7f0e0004;
        public static final int common_google_signin_btn_text_light=0x7f0e00bb;
        public static final int common_google_signin_btn_text_light_default=0x7f0e0005;
        public static final int common_google_signin_btn_text_light_disabled=0x7f0e0006;
        public static final int common_google_signin_btn_text_light_focused=0x7f0e0007;
        public static final int common_google_signin_btn_text_light_pressed=0x7f0e0008;
        public static final int common_google_signin_btn_tint=0x7f0e00bc;
    }
    public static final class id {
        public static final int auto=0x7f100036;
        public static final int dark=0x7f100049;
        public static final int icon_only=0x7f100081;
        public static final int light=0x7f10004a;
        public static final int none=0x7f100025;
        public static final int standard=0x7f100082;
        public static final int wide=0x7f100083;
        public static final int adjust_height=0x7f100068;
        public static final int adjust_width=0x7f100069;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f0d0020;
    }
    public static final class string {
        public static final int common_google_play_services_unknown_issue=0x7f090056;
        public static final int common_google_play_services_update_button=0x7f090058;
        public static final int common_signin_button_text=0x7f09005e;
        public static final int common_google_play_services_install_title=0x7f090054;
        public static final int common_google_play_services_update_text=0x7f090059;
        public static final int common_google_play_services_install_text=0x7f090053;
        public static final int common_google_play_services_unsupported_text=0x7f090057;
        public static final int common_google_play_services_notification_ticker=0x7f090055;
        public static final int common_google_play_services_enable_text=0x7f090050;
        public static final int common_google_play_services_enable_button=0x7f09004f;
        public static final int common_signin_button_text_long=0x7f09005f;
        public static final int common_google_play_services_update_title=0x7f09005a;
        public static final int common_google_play_services_updating_text=0x7f09005b;
        public static final int common_google_play_services_wear_update_text=0x7f09005c;
        public static final int common_open_on_phone=0x7f09005d;
        public static final int common_google_play_services_install_button=0x7f090052;
        public static final int common_google_play_services_enable_title=0x7f090051;
    }
    public static final class styleable {
        public static final int[] LoadingImageView = { 0x7f0102bd, 0x7f0102be, 0x7f0102bf };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = { 0x7f010331, 0x7f010332, 0x7f010333 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
