package com.google.firebase.firebase_common;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 0x7f02009a;
        public static final int fontProviderAuthority = 0x7f02009c;
        public static final int fontProviderCerts = 0x7f02009d;
        public static final int fontProviderFetchStrategy = 0x7f02009e;
        public static final int fontProviderFetchTimeout = 0x7f02009f;
        public static final int fontProviderPackage = 0x7f0200a0;
        public static final int fontProviderQuery = 0x7f0200a1;
        public static final int fontStyle = 0x7f0200a2;
        public static final int fontWeight = 0x7f0200a4;

        private attr() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f030000;

        private bool() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f04007f;
        public static final int notification_icon_bg_color = 0x7f040080;
        public static final int notification_material_background_media_default_color = 0x7f040081;
        public static final int primary_text_default_material_dark = 0x7f040087;
        public static final int ripple_material_light = 0x7f04008c;
        public static final int secondary_text_default_material_dark = 0x7f04008d;
        public static final int secondary_text_default_material_light = 0x7f04008e;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f0502e4;
        public static final int compat_button_inset_vertical_material = 0x7f0502e5;
        public static final int compat_button_padding_horizontal_material = 0x7f0502e6;
        public static final int compat_button_padding_vertical_material = 0x7f0502e7;
        public static final int compat_control_corner_material = 0x7f0502e8;
        public static final int notification_action_icon_size = 0x7f0502fa;
        public static final int notification_action_text_size = 0x7f0502fb;
        public static final int notification_big_circle_margin = 0x7f0502fc;
        public static final int notification_content_margin_start = 0x7f0502fd;
        public static final int notification_large_icon_height = 0x7f0502fe;
        public static final int notification_large_icon_width = 0x7f0502ff;
        public static final int notification_main_column_padding_top = 0x7f050300;
        public static final int notification_media_narrow_margin = 0x7f050301;
        public static final int notification_right_icon_size = 0x7f050302;
        public static final int notification_right_side_padding_top = 0x7f050303;
        public static final int notification_small_icon_background_padding = 0x7f050304;
        public static final int notification_small_icon_size_as_large = 0x7f050305;
        public static final int notification_subtext_size = 0x7f050306;
        public static final int notification_top_pad = 0x7f050307;
        public static final int notification_top_pad_large_text = 0x7f050308;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f0600e7;
        public static final int notification_bg = 0x7f0600e8;
        public static final int notification_bg_low = 0x7f0600e9;
        public static final int notification_bg_low_normal = 0x7f0600ea;
        public static final int notification_bg_low_pressed = 0x7f0600eb;
        public static final int notification_bg_normal = 0x7f0600ec;
        public static final int notification_bg_normal_pressed = 0x7f0600ed;
        public static final int notification_icon_background = 0x7f0600ee;
        public static final int notification_template_icon_bg = 0x7f0600ef;
        public static final int notification_template_icon_low_bg = 0x7f0600f0;
        public static final int notification_tile_bg = 0x7f0600f1;
        public static final int notify_panel_notification_icon_bg = 0x7f0600f2;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 0x7f070006;
        public static final int action_container = 0x7f07000e;
        public static final int action_divider = 0x7f070010;
        public static final int action_image = 0x7f070011;
        public static final int action_text = 0x7f070018;
        public static final int actions = 0x7f070019;
        public static final int async = 0x7f07002c;
        public static final int blocking = 0x7f070030;
        public static final int cancel_action = 0x7f070039;
        public static final int chronometer = 0x7f070040;
        public static final int end_padder = 0x7f070058;
        public static final int forever = 0x7f070061;
        public static final int icon = 0x7f07006d;
        public static final int icon_group = 0x7f07006e;
        public static final int info = 0x7f070096;
        public static final int italic = 0x7f070097;
        public static final int line1 = 0x7f0700b8;
        public static final int line3 = 0x7f0700b9;
        public static final int media_actions = 0x7f0700e5;
        public static final int normal = 0x7f0700eb;
        public static final int notification_background = 0x7f0700ec;
        public static final int notification_main_column = 0x7f0700ed;
        public static final int notification_main_column_container = 0x7f0700ee;
        public static final int right_icon = 0x7f07010f;
        public static final int right_side = 0x7f070110;
        public static final int status_bar_latest_event_content = 0x7f070146;
        public static final int text = 0x7f07014d;
        public static final int text2 = 0x7f07014e;
        public static final int time = 0x7f070152;
        public static final int title = 0x7f070153;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 0x7f080002;
        public static final int google_play_services_version = 0x7f080004;
        public static final int status_bar_notification_info_maxnum = 0x7f080005;

        private integer() {}
    }

    public static final class layout {
        public static final int notification_action = 0x7f090047;
        public static final int notification_action_tombstone = 0x7f090048;
        public static final int notification_media_action = 0x7f090049;
        public static final int notification_media_cancel_action = 0x7f09004a;
        public static final int notification_template_big_media = 0x7f09004b;
        public static final int notification_template_big_media_custom = 0x7f09004c;
        public static final int notification_template_big_media_narrow = 0x7f09004d;
        public static final int notification_template_big_media_narrow_custom = 0x7f09004e;
        public static final int notification_template_custom_big = 0x7f09004f;
        public static final int notification_template_icon_group = 0x7f090050;
        public static final int notification_template_lines_media = 0x7f090051;
        public static final int notification_template_media = 0x7f090052;
        public static final int notification_template_media_custom = 0x7f090053;
        public static final int notification_template_part_chronometer = 0x7f090054;
        public static final int notification_template_part_time = 0x7f090055;

        private layout() {}
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 0x7f0b003d;
        public static final int status_bar_notification_info_overflow = 0x7f0b00a4;

        private string() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f0c00f5;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0c00f6;
        public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0c00f7;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c00f8;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0c00f9;
        public static final int TextAppearance_Compat_Notification_Media = 0x7f0c00fa;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0c00fb;
        public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0c00fc;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0c00fd;
        public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0c00fe;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0c0168;
        public static final int Widget_Compat_NotificationActionText = 0x7f0c0169;

        private style() {}
    }

    public static final class styleable {
        public static final int[] FontFamily = {
                0x7f02009c, 0x7f02009d, 0x7f02009e, 0x7f02009f, 0x7f0200a0,
                0x7f0200a1
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f02009a,
                0x7f0200a2, 0x7f0200a3, 0x7f0200a4, 0x7f020135
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {}
    }
}
