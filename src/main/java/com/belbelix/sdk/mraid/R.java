package com.belbelix.sdk.mraid;

public final class R {

    public static final class attr {
        public static final int font = 2130968822;
        public static final int fontProviderAuthority = 2130968824;
        public static final int fontProviderCerts = 2130968825;
        public static final int fontProviderFetchStrategy = 2130968826;
        public static final int fontProviderFetchTimeout = 2130968827;
        public static final int fontProviderPackage = 2130968828;
        public static final int fontProviderQuery = 2130968829;
        public static final int fontStyle = 2130968830;
        public static final int fontWeight = 2130968831;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099819;
        public static final int notification_icon_bg_color = 2131099820;
        public static final int ripple_material_light = 2131099840;
        public static final int secondary_text_default_material_light = 2131099843;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165298;
        public static final int compat_button_inset_vertical_material = 2131165299;
        public static final int compat_button_padding_horizontal_material = 2131165300;
        public static final int compat_button_padding_vertical_material = 2131165301;
        public static final int compat_control_corner_material = 2131165302;
        public static final int notification_action_icon_size = 2131165439;
        public static final int notification_action_text_size = 2131165440;
        public static final int notification_big_circle_margin = 2131165441;
        public static final int notification_content_margin_start = 2131165442;
        public static final int notification_large_icon_height = 2131165443;
        public static final int notification_large_icon_width = 2131165444;
        public static final int notification_main_column_padding_top = 2131165445;
        public static final int notification_media_narrow_margin = 2131165446;
        public static final int notification_right_icon_size = 2131165447;
        public static final int notification_right_side_padding_top = 2131165448;
        public static final int notification_small_icon_background_padding = 2131165449;
        public static final int notification_small_icon_size_as_large = 2131165450;
        public static final int notification_subtext_size = 2131165451;
        public static final int notification_top_pad = 2131165452;
        public static final int notification_top_pad_large_text = 2131165453;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231318;
        public static final int notification_bg = 2131231319;
        public static final int notification_bg_low = 2131231320;
        public static final int notification_bg_low_normal = 2131231321;
        public static final int notification_bg_low_pressed = 2131231322;
        public static final int notification_bg_normal = 2131231323;
        public static final int notification_bg_normal_pressed = 2131231324;
        public static final int notification_icon_background = 2131231325;
        public static final int notification_template_icon_bg = 2131231326;
        public static final int notification_template_icon_low_bg = 2131231327;
        public static final int notification_tile_bg = 2131231328;
        public static final int notify_panel_notification_icon_bg = 2131231329;
    }

    public static final class id {
        public static final int action_container = 2131296288;
        public static final int action_divider = 2131296290;
        public static final int action_image = 2131296295;
        public static final int action_text = 2131296306;
        public static final int actions = 2131296310;
        public static final int async = 2131296351;
        public static final int blocking = 2131296378;
        public static final int chronometer = 2131296430;
        public static final int forever = 2131296532;
        public static final int icon = 2131296554;
        public static final int icon_group = 2131296555;
        public static final int info = 2131296563;
        public static final int italic = 2131296570;
        public static final int line1 = 2131296581;
        public static final int line3 = 2131296582;
        public static final int normal = 2131296703;
        public static final int notification_background = 2131296704;
        public static final int notification_main_column = 2131296705;
        public static final int notification_main_column_container = 2131296706;
        public static final int right_icon = 2131296782;
        public static final int right_side = 2131296783;
        public static final int tag_transition_group = 2131296873;
        public static final int text = 2131296876;
        public static final int text2 = 2131296878;
        public static final int time = 2131296889;
        public static final int title = 2131296890;
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131361808;
    }

    public static final class layout {
        public static final int notification_action = 2131493051;
        public static final int notification_action_tombstone = 2131493052;
        public static final int notification_template_custom_big = 2131493059;
        public static final int notification_template_icon_group = 2131493060;
        public static final int notification_template_part_chronometer = 2131493064;
        public static final int notification_template_part_time = 2131493065;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131755624;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131820846;
        public static final int TextAppearance_Compat_Notification_Info = 2131820847;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820849;
        public static final int TextAppearance_Compat_Notification_Time = 2131820852;
        public static final int TextAppearance_Compat_Notification_Title = 2131820854;
        public static final int Widget_Compat_NotificationActionContainer = 2131820989;
        public static final int Widget_Compat_NotificationActionText = 2131820990;
    }

    public static final class styleable {
        public static final int[] FontFamily = {
            2130968824,
            2130968825,
            2130968826,
            2130968827,
            2130968828,
            2130968829
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        public static final int[] FontFamilyFont = {
            16844082,
            16844083,
            16844095,
            2130968822,
            2130968830,
            2130968831
        };

        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
