package com.galvonex.accessibilitysdk;

public final class R {

    public static final class attr {
        public static final int pwBarColor = 2130772339;
        public static final int pwBarLength = 2130772347;
        public static final int pwBarWidth = 2130772346;
        public static final int pwCircleColor = 2130772344;
        public static final int pwContourColor = 2130772348;
        public static final int pwContourSize = 2130772349;
        public static final int pwDelayMillis = 2130772343;
        public static final int pwRadius = 2130772345;
        public static final int pwRimColor = 2130772340;
        public static final int pwRimWidth = 2130772341;
        public static final int pwSpinSpeed = 2130772342;
    }

    public static final class color {
        public static final int black = 2131755062;
        public static final int colorAccent = 2131755133;
        public static final int colorPrimary = 2131755144;
        public static final int colorPrimaryDark = 2131755145;
        public static final int fc6 = 2131755255;
        public static final int gray = 2131755266;
        public static final int permission_finish_btn = 2131755430;
    }

    public static final class dimen {
        public static final int common_margin_dz1 = 2131231583;
        public static final int common_margin_dz2 = 2131231584;
        public static final int common_margin_dz3 = 2131231585;
        public static final int common_margin_dz4 = 2131231586;
        public static final int permission_corver_finish_btn_shape = 2131231867;
    }

    public static final class drawable {
        public static final int app_icon = 2130837685;
        public static final int guide_close = 2130838536;
        public static final int guide_open = 2130838543;
        public static final int guide_open_blue = 2130838544;
        public static final int permission_cover_finish = 2130839103;
        public static final int permission_cover_finish_btn_shape = 2130839104;
    }

    public static final class id {
        public static final int permission_close = 2131427523;
        public static final int permission_icon = 2131427525;
        public static final int permission_icon_layout = 2131430112;
        public static final int permission_open_icon = 2131430125;
        public static final int permission_text = 2131430115;
        public static final int permission_text1 = 2131427526;
        public static final int permission_wheel = 2131430113;
        public static final int permission_wheel_finish = 2131430116;
        public static final int permission_wheel_img = 2131430114;
        public static final int permisson_btn_finish = 2131430117;
        public static final int shadow = 2131427522;
        public static final int tip_line1 = 2131427524;
    }

    public static final class layout {
        public static final int accessibility_coverwindow_layout = 2130968604;
        public static final int normal_permission_coverwindow_layout = 2130969171;
        public static final int normal_permission_layout = 2130969172;
        public static final int notification_permission_coverwindow_layout = 2130969176;
        public static final int screenlock_permission_coverwindow_layout = 2130969239;
        public static final int startup_permission_coverwindow_layout = 2130969292;
    }

    public static final class string {
        public static final int accessibility_permission_setting_cover = 2131299897;
        public static final int app_name = 2131296473;
        public static final int manual_notify_permission_setting_cover = 2131300201;
        public static final int manual_startup_permission_setting_cover = 2131300202;
        public static final int new_message_permission_setting_cover = 2131300226;
        public static final int normal_permission_setting_cover_text_finish_btn = 2131300234;
        public static final int normal_permission_setting_cover_text_finish_failed = 2131300235;
        public static final int normal_permission_setting_cover_text_finish_success = 2131300236;
        public static final int normal_permission_setting_cover_text_optimization = 2131300237;
        public static final int notification_permission_setting_cover = 2131300238;
        public static final int screenlock_permission_setting_cover = 2131300290;
        public static final int startup_permission_setting_cover = 2131300319;
    }

    public static final class styleable {
        public static final int ProgressWheel_pwBarColor = 0;
        public static final int ProgressWheel_pwBarLength = 8;
        public static final int ProgressWheel_pwBarWidth = 7;
        public static final int ProgressWheel_pwCircleColor = 5;
        public static final int ProgressWheel_pwContourColor = 9;
        public static final int ProgressWheel_pwContourSize = 10;
        public static final int ProgressWheel_pwDelayMillis = 4;
        public static final int ProgressWheel_pwRadius = 6;
        public static final int ProgressWheel_pwRimColor = 1;
        public static final int ProgressWheel_pwRimWidth = 2;
        public static final int ProgressWheel_pwSpinSpeed = 3;
        public static final int[] ProgressWheel = {R.attr.pwBarColor, R.attr.pwRimColor, R.attr.pwRimWidth, R.attr.pwSpinSpeed, R.attr.pwDelayMillis, R.attr.pwCircleColor, R.attr.pwRadius, R.attr.pwBarWidth, R.attr.pwBarLength, R.attr.pwContourColor, R.attr.pwContourSize};
    }

    public static final class style {
        public static final int ActivityAnimTheme = 2131558541;
    }

    public static final class anim {
        public static final int in_from_left = 2131034158;
        public static final int in_from_right = 2131034159;
        public static final int out_to_left = 2131034176;
        public static final int out_to_right = 2131034177;
    }
}
