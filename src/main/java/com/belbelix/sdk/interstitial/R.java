package com.belbelix.sdk.interstitial;

public final class R {

    public static final class styleable {
        public static final int[] FontFamily = {
                0x7f0400f8, 0x7f0400f9, 0x7f0400fa, 0x7f0400fb,
                0x7f0400fc, 0x7f0400fd
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x7f0400f6,
                0x7f0400fe, 0x7f0400ff
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f11012e;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f11012f;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f110131;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f110134;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f110136;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1101bd;
        public static final int Widget_Compat_NotificationActionText = 0x7f1101be;
    }
    public static final class string {
        public static final int status_bar_notification_info_overflow = 0x7f100268;
    }
    public static final class layout {
        public static final int notification_action = 0x7f0c00bb;
        public static final int notification_action_tombstone = 0x7f0c00bc;
        public static final int notification_template_custom_big = 0x7f0c00c2;
        public static final int notification_template_icon_group = 0x7f0c00c3;
        public static final int notification_template_part_chronometer = 0x7f0c00c7;
        public static final int notification_template_part_time = 0x7f0c00c8;
    }
    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a0010;
    }
    public static final class id {
        public static final int action_container = 0x7f090020;
        public static final int action_divider = 0x7f090022;
        public static final int action_image = 0x7f090027;
        public static final int action_text = 0x7f090032;
        public static final int actions = 0x7f090036;
        public static final int async = 0x7f09005f;
        public static final int blocking = 0x7f09007a;
        public static final int chronometer = 0x7f0900ae;
        public static final int forever = 0x7f090114;
        public static final int icon = 0x7f09012a;
        public static final int icon_group = 0x7f09012b;
        public static final int info = 0x7f090133;
        public static final int italic = 0x7f09013a;
        public static final int line1 = 0x7f090145;
        public static final int line3 = 0x7f090146;
        public static final int normal = 0x7f0901bf;
        public static final int notification_background = 0x7f0901c0;
        public static final int notification_main_column = 0x7f0901c1;
        public static final int notification_main_column_container = 0x7f0901c2;
        public static final int right_icon = 0x7f09020e;
        public static final int right_side = 0x7f09020f;
        public static final int tag_transition_group = 0x7f090269;
        public static final int text = 0x7f09026c;
        public static final int text2 = 0x7f09026e;
        public static final int time = 0x7f090279;
        public static final int title = 0x7f09027a;
    }
    public static final class drawable {
        public static final int notification_action_background = 0x7f080256;
        public static final int notification_bg = 0x7f080257;
        public static final int notification_bg_low = 0x7f080258;
        public static final int notification_bg_low_normal = 0x7f080259;
        public static final int notification_bg_low_pressed = 0x7f08025a;
        public static final int notification_bg_normal = 0x7f08025b;
        public static final int notification_bg_normal_pressed = 0x7f08025c;
        public static final int notification_icon_background = 0x7f08025d;
        public static final int notification_template_icon_bg = 0x7f08025e;
        public static final int notification_template_icon_low_bg = 0x7f08025f;
        public static final int notification_tile_bg = 0x7f080260;
        public static final int notify_panel_notification_icon_bg = 0x7f080261;
    }
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070072;
        public static final int compat_button_inset_vertical_material = 0x7f070073;
        public static final int compat_button_padding_horizontal_material = 0x7f070074;
        public static final int compat_button_padding_vertical_material = 0x7f070075;
        public static final int compat_control_corner_material = 0x7f070076;
        public static final int notification_action_icon_size = 0x7f0700ff;
        public static final int notification_action_text_size = 0x7f070100;
        public static final int notification_big_circle_margin = 0x7f070101;
        public static final int notification_content_margin_start = 0x7f070102;
        public static final int notification_large_icon_height = 0x7f070103;
        public static final int notification_large_icon_width = 0x7f070104;
        public static final int notification_main_column_padding_top = 0x7f070105;
        public static final int notification_media_narrow_margin = 0x7f070106;
        public static final int notification_right_icon_size = 0x7f070107;
        public static final int notification_right_side_padding_top = 0x7f070108;
        public static final int notification_small_icon_background_padding = 0x7f070109;
        public static final int notification_small_icon_size_as_large = 0x7f07010a;
        public static final int notification_subtext_size = 0x7f07010b;
        public static final int notification_top_pad = 0x7f07010c;
        public static final int notification_top_pad_large_text = 0x7f07010d;
    }
    public static final class color {
        public static final int notification_action_color_filter = 0x7f0600ab;
        public static final int notification_icon_bg_color = 0x7f0600ac;
        public static final int ripple_material_light = 0x7f0600bf;
        public static final int secondary_text_default_material_light = 0x7f0600c2;
    }
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;
    }
    public static final class attr {
        public static final int font = 0x7f0400f6;
        public static final int fontProviderAuthority = 0x7f0400f8;
        public static final int fontProviderCerts = 0x7f0400f9;
        public static final int fontProviderFetchStrategy = 0x7f0400fa;
        public static final int fontProviderFetchTimeout = 0x7f0400fb;
        public static final int fontProviderPackage = 0x7f0400fc;
        public static final int fontProviderQuery = 0x7f0400fd;
        public static final int fontStyle = 0x7f0400fe;
        public static final int fontWeight = 0x7f0400ff;
    }
}
