package com.ixdenor.analytics.mobile.mat;

public final class R {
    public static final class attr {

        public static final int adSize = 2130968610;
        public static final int adSizes = 2130968611;
        public static final int adUnitId = 2130968613;
        public static final int buttonSize = 2130968710;
        public static final int circleCrop = 2130968725;
        public static final int colorScheme = 2130968742;
        public static final int imageAspectRatio = 2130968882;
        public static final int imageAspectRatioAdjust = 2130968883;
        public static final int scopeUris = 2130969097;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = new int[]{2130968610, 2130968611, 2130968613};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = new int[]{2130968725, 2130968882, 2130968883};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = new int[]{2130968710, 2130968742, 2130969097};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
    public static final class string {
        public static final int common_google_play_services_enable_button = 2131755177;
        public static final int common_google_play_services_enable_text = 2131755178;
        public static final int common_google_play_services_enable_title = 2131755179;
        public static final int common_google_play_services_install_button = 2131755180;
        public static final int common_google_play_services_install_title = 2131755182;
        public static final int common_google_play_services_notification_ticker = 2131755184;
        public static final int common_google_play_services_unknown_issue = 2131755185;
        public static final int common_google_play_services_unsupported_text = 2131755186;
        public static final int common_google_play_services_update_button = 2131755187;
        public static final int common_google_play_services_update_text = 2131755188;
        public static final int common_google_play_services_update_title = 2131755189;
        public static final int common_google_play_services_updating_text = 2131755190;
        public static final int common_google_play_services_wear_update_text = 2131755191;
        public static final int common_open_on_phone = 2131755192;
        public static final int common_signin_button_text = 2131755193;
        public static final int common_signin_button_text_long = 2131755194;
    }
    public static final class integer {
        public static final int google_play_services_version = 2131361801;
    }
    public static final class drawable {


        public static final int common_full_open_on_phone = 2131230883;
        public static final int common_google_signin_btn_icon_dark = 2131230884;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230885;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230886;
        public static final int common_google_signin_btn_icon_light = 2131230889;
        public static final int common_google_signin_btn_icon_light_focused = 2131230890;
        public static final int common_google_signin_btn_icon_light_normal = 2131230891;
        public static final int common_google_signin_btn_text_dark = 2131230893;
        public static final int common_google_signin_btn_text_dark_focused = 2131230894;
        public static final int common_google_signin_btn_text_dark_normal = 2131230895;
        public static final int common_google_signin_btn_text_light = 2131230898;
        public static final int common_google_signin_btn_text_light_focused = 2131230899;
        public static final int common_google_signin_btn_text_light_normal = 2131230900;
    }
    public static final class id {
        public static final int adjust_height = 2131296336;
        public static final int adjust_width = 2131296337;
        public static final int auto = 2131296352;
        public static final int dark = 2131296474;
        public static final int icon_only = 2131296556;
        public static final int light = 2131296579;
        public static final int none = 2131296702;
        public static final int standard = 2131296850;
        public static final int wide = 2131296952;
    }
    public static final class style {
        public static final int Theme_IAPTheme = 2131820897;
    }
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099734;
        public static final int common_google_signin_btn_text_dark_default = 2131099735;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099736;
        public static final int common_google_signin_btn_text_dark_focused = 2131099737;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099738;
        public static final int common_google_signin_btn_text_light = 2131099739;
        public static final int common_google_signin_btn_text_light_default = 2131099740;
        public static final int common_google_signin_btn_text_light_disabled = 2131099741;
        public static final int common_google_signin_btn_text_light_focused = 2131099742;
        public static final int common_google_signin_btn_text_light_pressed = 2131099743;
    }
}
