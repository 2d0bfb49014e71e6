package androidx.core;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034189;
        public static final int compat_button_inset_vertical_material = 2131034190;
        public static final int compat_button_padding_horizontal_material = 2131034191;
        public static final int compat_button_padding_vertical_material = 2131034192;
        public static final int compat_control_corner_material = 2131034193;
        public static final int compat_notification_large_icon_max_height;
        public static final int compat_notification_large_icon_max_width;
        public static final int notification_action_icon_size = 2131034205;
        public static final int notification_action_text_size = 2131034206;
        public static final int notification_big_circle_margin;
        public static final int notification_content_margin_start = 2131034208;
        public static final int notification_large_icon_height = 2131034209;
        public static final int notification_large_icon_width;
        public static final int notification_main_column_padding_top = 2131034211;
        public static final int notification_media_narrow_margin = 2131034212;
        public static final int notification_right_icon_size;
        public static final int notification_right_side_padding_top = 2131034214;
        public static final int notification_small_icon_background_padding;
        public static final int notification_small_icon_size_as_large;
        public static final int notification_subtext_size;
        public static final int notification_top_pad;
        public static final int notification_top_pad_large_text;

        static {
            compat_notification_large_icon_max_height = 2131034194;
            compat_notification_large_icon_max_width = 2131034195;
            notification_big_circle_margin = 2131034207;
            notification_large_icon_width = 2131034210;
            notification_right_icon_size = 2131034213;
            notification_small_icon_background_padding = 2131034215;
            notification_small_icon_size_as_large = 2131034216;
            notification_subtext_size = 2131034217;
            notification_top_pad = 2131034218;
            notification_top_pad_large_text = 2131034219;
        }

        private dimen() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow;

        static {
            status_bar_notification_info_overflow = 2131492917;
        }

        private string() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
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
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130837543};
        public static final int[] FontFamily = {2130837634, 2130837635, 2130837636, 2130837637, 2130837638, 2130837639};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837632, 2130837640, 2130837641, 2130837642, 2130837832};
        public static final int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }

    public static final class attr {
        public static final int alpha;
        public static final int font = 2130837632;
        public static final int fontProviderAuthority = 2130837634;
        public static final int fontProviderCerts = 2130837635;
        public static final int fontProviderFetchStrategy = 2130837636;
        public static final int fontProviderFetchTimeout = 2130837637;
        public static final int fontProviderPackage = 2130837638;
        public static final int fontProviderQuery = 2130837639;
        public static final int fontStyle = 2130837640;
        public static final int fontVariationSettings = 2130837641;
        public static final int fontWeight = 2130837642;
        public static final int ttcIndex = 2130837832;

        static {
            alpha = 2130837543;
        }

        private attr() {
        }
    }

    public static final class id {
        public static final int action_container;
        public static final int action_divider;
        public static final int action_image;
        public static final int action_text;
        public static final int actions;
        public static final int async = 2131165221;
        public static final int blocking = 2131165224;
        public static final int chronometer;
        public static final int forever = 2131165381;
        public static final int icon;
        public static final int icon_group = 2131165388;
        public static final int info;
        public static final int italic = 2131165397;
        public static final int line1;
        public static final int line3;
        public static final int normal = 2131165563;
        public static final int notification_background;
        public static final int notification_main_column;
        public static final int notification_main_column_container;
        public static final int right_icon;
        public static final int right_side;
        public static final int tag_transition_group;
        public static final int tag_unhandled_key_event_manager;
        public static final int tag_unhandled_key_listeners;
        public static final int text;
        public static final int text2;
        public static final int time;
        public static final int title;

        static {
            action_container = 2131165205;
            action_divider = 2131165207;
            action_image = 2131165208;
            action_text = 2131165214;
            actions = 2131165215;
            chronometer = 2131165337;
            icon = 2131165387;
            info = 2131165394;
            line1 = 2131165540;
            line3 = 2131165541;
            notification_background = 2131165564;
            notification_main_column = 2131165565;
            notification_main_column_container = 2131165566;
            right_icon = 2131165578;
            right_side = 2131165579;
            tag_transition_group = 2131165647;
            tag_unhandled_key_event_manager = 2131165648;
            tag_unhandled_key_listeners = 2131165649;
            text = 2131165650;
            text2 = 2131165651;
            time = 2131165655;
            title = 2131165656;
        }

        private id() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter;
        public static final int notification_icon_bg_color = 2130968643;
        public static final int ripple_material_light = 2130968655;
        public static final int secondary_text_default_material_light = 2130968657;

        static {
            notification_action_color_filter = 2130968642;
        }

        private color() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum;

        static {
            status_bar_notification_info_maxnum = 2131230724;
        }

        private integer() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558638;
        public static final int TextAppearance_Compat_Notification_Info = 2131558639;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558641;
        public static final int TextAppearance_Compat_Notification_Time = 2131558644;
        public static final int TextAppearance_Compat_Notification_Title = 2131558646;
        public static final int Widget_Compat_NotificationActionContainer = 2131558751;
        public static final int Widget_Compat_NotificationActionText = 2131558752;

        private style() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099803;
        public static final int notification_bg;
        public static final int notification_bg_low;
        public static final int notification_bg_low_normal = 2131099806;
        public static final int notification_bg_low_pressed = 2131099807;
        public static final int notification_bg_normal = 2131099808;
        public static final int notification_bg_normal_pressed = 2131099809;
        public static final int notification_icon_background;
        public static final int notification_template_icon_bg;
        public static final int notification_template_icon_low_bg;
        public static final int notification_tile_bg = 2131099813;
        public static final int notify_panel_notification_icon_bg = 2131099814;

        static {
            notification_bg = 2131099804;
            notification_bg_low = 2131099805;
            notification_icon_background = 2131099810;
            notification_template_icon_bg = 2131099811;
            notification_template_icon_low_bg = 2131099812;
        }

        private drawable() {
        }
    }

    public static final class layout {
        public static final int notification_action;
        public static final int notification_action_tombstone;
        public static final int notification_template_custom_big;
        public static final int notification_template_icon_group = 2131296322;
        public static final int notification_template_part_chronometer = 2131296326;
        public static final int notification_template_part_time = 2131296327;

        static {
            notification_action = 2131296313;
            notification_action_tombstone = 2131296314;
            notification_template_custom_big = 2131296321;
        }

        private layout() {
        }
    }
}
