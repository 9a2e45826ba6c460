package com.lge.wearable.chargingmode;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int battery_blue_amb = 0x7f070000;
        public static final int battery_blue_end_amb = 0x7f070001;
        public static final int battery_blue_end_normal = 0x7f070002;
        public static final int battery_blue_normal = 0x7f070003;
        public static final int battery_blue_start_amb = 0x7f070004;
        public static final int battery_blue_start_normal = 0x7f070005;
        public static final int battery_gray_amb = 0x7f070006;
        public static final int battery_gray_normal = 0x7f070007;
        public static final int battery_orange_amb = 0x7f070008;
        public static final int battery_orange_end_amb = 0x7f070009;
        public static final int battery_orange_end_normal = 0x7f07000a;
        public static final int battery_orange_normal = 0x7f07000b;
        public static final int battery_orange_start_amb = 0x7f07000c;
        public static final int battery_orange_start_normal = 0x7f07000d;
        public static final int color_000000 = 0x7f07000e;
        public static final int color_ffffff = 0x7f07000f;
        public static final int gage_background_amb = 0x7f070010;
        public static final int gage_background_normal = 0x7f070011;
    }
    public static final class dimen {
        public static final int ampm_text_size = 0x7f060000;
        public static final int battery_remain_time_text_margin_bottom = 0x7f060001;
        public static final int battery_remain_time_text_margin_end = 0x7f060002;
        public static final int battery_remain_time_text_margin_start = 0x7f060003;
        public static final int battery_remain_time_text_margin_top = 0x7f060004;
        public static final int battery_remain_time_text_size = 0x7f060005;
        public static final int battery_text_size = 0x7f060006;
        public static final int battery_unit_text_margin_bottom = 0x7f060007;
        public static final int battery_unit_text_size = 0x7f060008;
        public static final int display_size = 0x7f060009;
        public static final int gage_margin = 0x7f06000a;
        public static final int gage_width = 0x7f06000b;
        public static final int thunder_layout_margin = 0x7f06000c;
        public static final int thunder_layout_padding = 0x7f06000d;
        public static final int thunder_layout_size = 0x7f06000e;
        public static final int time_text_margin_top = 0x7f06000f;
        public static final int time_text_size = 0x7f060010;
    }
    public static final class drawable {
        public static final int battery_charging_thunder = 0x7f020000;
        public static final int battery_charging_thunder_dim = 0x7f020001;
        public static final int battery_charging_watch_thunder_circle_dim = 0x7f020002;
        public static final int battery_charging_watch_thunder_circle_normal = 0x7f020003;
        public static final int ic_launcher = 0x7f020004;
        public static final int thunder_layout_0_bg = 0x7f020005;
        public static final int thunder_layout_0_bg_amb = 0x7f020006;
        public static final int thunder_layout_100_bg = 0x7f020007;
        public static final int thunder_layout_100_bg_amb = 0x7f020008;
    }
    public static final class id {
        public static final int ampmTextView = 0x7f090001;
        public static final int backGageLayout = 0x7f090000;
        public static final int batteryPercentTextView = 0x7f090005;
        public static final int batteryRemainTimeTextView = 0x7f090003;
        public static final int batteryTextView = 0x7f090004;
        public static final int frontGageLayout = 0x7f090006;
        public static final int thunderIcon = 0x7f090008;
        public static final int thunderLayout = 0x7f090007;
        public static final int timeTextView = 0x7f090002;
    }
    public static final class layout {
        public static final int clock_main = 0x7f030000;
    }
    public static final class string {
        public static final int alarmclock_popuplist_min = 0x7f050000;
        public static final int app_name = 0x7f050003;
        public static final int remained_time_until_full = 0x7f050002;
        public static final int worldclock_timeidff_h = 0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
    }
    public static final class xml {
        public static final int additions = 0x7f040000;
        public static final int app_info = 0x7f040001;
        public static final int app_tag = 0x7f040002;
        public static final int token_sync = 0x7f040003;
    }
}
