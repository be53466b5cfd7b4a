package com.melrador.mystateshared;

public final class R {
    public static final class id {
        public static final int adjust_height = 2131755112;
        public static final int adjust_width = 2131755113;
        public static final int auto = 2131755062;
        public static final int dark = 2131755081;
        public static final int icon_only = 2131755137;
        public static final int light = 2131755082;
        public static final int none = 2131755045;
        public static final int standard = 2131755138;
        public static final int wide = 2131755139;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837796;
        public static final int common_google_signin_btn_icon_dark = 2130837797;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837798;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837799;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837800;
        public static final int common_google_signin_btn_icon_disabled = 2130837801;
        public static final int common_google_signin_btn_icon_light = 2130837802;
        public static final int common_google_signin_btn_icon_light_focused = 2130837803;
        public static final int common_google_signin_btn_icon_light_normal = 2130837804;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837805;
        public static final int common_google_signin_btn_text_dark = 2130837806;
        public static final int common_google_signin_btn_text_dark_focused = 2130837807;
        public static final int common_google_signin_btn_text_dark_normal = 2130837808;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837809;
        public static final int common_google_signin_btn_text_disabled = 2130837810;
        public static final int common_google_signin_btn_text_light = 2130837811;
        public static final int common_google_signin_btn_text_light_focused = 2130837812;
        public static final int common_google_signin_btn_text_light_normal = 2130837813;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837814;
        public static final int googleg_disabled_color_18 = 2130837918;
        public static final int googleg_standard_color_18 = 2130837919;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131296335;
        public static final int common_google_play_services_enable_text = 2131296336;
        public static final int common_google_play_services_enable_title = 2131296337;
        public static final int common_google_play_services_install_button = 2131296338;
        public static final int common_google_play_services_install_text = 2131296339;
        public static final int common_google_play_services_install_title = 2131296340;
        public static final int common_google_play_services_notification_ticker = 2131296341;
        public static final int common_google_play_services_unknown_issue = 2131296342;
        public static final int common_google_play_services_unsupported_text = 2131296343;
        public static final int common_google_play_services_update_button = 2131296344;
        public static final int common_google_play_services_update_text = 2131296345;
        public static final int common_google_play_services_update_title = 2131296346;
        public static final int common_google_play_services_updating_text = 2131296347;
        public static final int common_google_play_services_wear_update_text = 2131296348;
        public static final int common_open_on_phone = 2131296349;
        public static final int common_signin_button_text = 2131296350;
        public static final int common_signin_button_text_long = 2131296351;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558432;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131624122;
        public static final int common_google_signin_btn_text_dark_default = 2131623937;
        public static final int common_google_signin_btn_text_dark_disabled = 2131623938;
        public static final int common_google_signin_btn_text_dark_focused = 2131623939;
        public static final int common_google_signin_btn_text_dark_pressed = 2131623940;
        public static final int common_google_signin_btn_text_light = 2131624123;
        public static final int common_google_signin_btn_text_light_default = 2131623941;
        public static final int common_google_signin_btn_text_light_disabled = 2131623942;
        public static final int common_google_signin_btn_text_light_focused = 2131623943;
        public static final int common_google_signin_btn_text_light_pressed = 2131623944;
        public static final int common_google_signin_btn_tint = 2131624124;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130772669, 2130772670, 2130772671};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130772785, 2130772786, 2130772787};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }

    public static final class attr {
        public static final int buttonSize = 2130772785;
        public static final int circleCrop = 2130772671;
        public static final int colorScheme = 2130772786;
        public static final int imageAspectRatio = 2130772670;
        public static final int imageAspectRatioAdjust = 2130772669;
        public static final int scopeUris = 2130772787;
    }

}
