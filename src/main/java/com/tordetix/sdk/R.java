package com.tordetix.sdk;

public final class R {

    public static final class drawable {
        public static final int back = 2130837505;
        public static final int btn_facebook = 2130837507;
        public static final int btn_facebook_pressed = 2130837508;
        public static final int btn_facebook_white = 2130837509;
        public static final int btn_facebook_white_pressed = 2130837510;
        public static final int btn_gamepip = 2130837511;
        public static final int btn_gamepip_pressed = 2130837512;
        public static final int btn_google_gamepip = 2130837513;
        public static final int btn_google_gamepip_pressed = 2130837514;
        public static final int facebook = 2130837582;
        public static final int google = 2130837583;
        public static final int ic_launcher = 2130837584;
        public static final int user = 2130837605;
        public static final int default_avatar_grey_bg = 2130837581;
        public static final int selector_btn_facebook = 2130837601;
        public static final int selector_btn_facebook_white = 2130837602;
        public static final int selector_btn_gamepip = 2130837603;
        public static final int selector_btn_google_gamepip = 2130837604;
    }

    public static final class layout {
        public static final int common_edit_text = 2130903045;
        public static final int common_edit_text_view = 2130903046;
        public static final int facebook_button = 2130903047;
        public static final int gamepip_login_center_act = 2130903048;
        public static final int gamepip_login_view = 2130903049;
        public static final int gamepip_reg_view = 2130903050;
        public static final int gamepip_website = 2130903051;
        public static final int lib_activity_main = 2130903054;
        public static final int loading_progress = 2130903055;
        public static final int no_view = 2130903062;
    }

    public static final class attr {
        public static final int hint = 2130771968;
        public static final int inputType = 2130771970;
        public static final int singleLine = 2130771969;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
    }

    public static final class color {
        public static final int im_facebook_blue = 2131099648;
        public static final int purple = 2131099651;
        public static final int ten_percent_black = 2131099652;
        public static final int text_alpha_black = 2131099650;
        public static final int text_dark = 2131099649;
    }

    public static final class id {
        public static final int title_divider = 2131296336;
        public static final int title = 2131296334;
        public static final int progress = 2131296345;
        public static final int right_btn_layout1 = 2131296335;
        public static final int user_center_top_content = 2131296327;
        public static final int v_line = 2131296326;
        public static final int et_text = 2131296325;
        public static final int textPassword = 2131296259;
        public static final int textEmailAddress = 2131296258;
        public static final int none = 2131296257;
        public static final int b1 = 2131296432;
        public static final int b = 2131296431;
        public static final int b2 = 2131296433;
        public static final int content = 2131296434;
        public static final int cancel = 2131296344;
        public static final int titlebar_layout = 2131296331;
        public static final int back = 2131296332;
        public static final int back_change_view = 2131296333;
        public static final int btn_pip_login = 2131296330;
        public static final int default_avatar = 2131296328;
        public static final int facebook_login_button = 2131296329;
        public static final int login_button = 2131296317;
        public static final int webview = 2131296343;
        public static final int btn_pip_reg = 2131296342;
        public static final int et_password2 = 2131296341;
        public static final int back_login_view = 2131296340;
        public static final int tv_reg = 2131296339;
        public static final int et_password = 2131296338;
        public static final int et_username = 2131296337;
    }

    public static final class string {
        public static final int btn_reg_pip = 2131034137;
        public static final int facebook_app_id = 2131034112;
        public static final int app_version = 2131034113;
        public static final int login_google = 2131034114;
        public static final int login_facebook = 2131034115;
        public static final int register_via_google = 2131034116;
        public static final int register_via_google_waiting = 2131034117;
        public static final int register_via_facebook = 2131034118;
        public static final int register_fail = 2131034119;
        public static final int pip_login_name = 2131034121;
        public static final int pip_login_succ = 2131034122;
        public static final int pip_reg_pwd2 = 2131034128;
        public static final int pip_login_pwd = 2131034126;
        public static final int pip_reg = 2131034125;
        public static final int pip_reg_nick = 2131034134;
        public static final int pip_reg_name = 2131034132;
        public static final int pip_reg_pwd = 2131034136;
        public static final int pip_reg_succ = 2131034135;
        public static final int reg_pip = 2131034133;
        public static final int login_pip = 2131034127;
        public static final int pip_reg_pip = 2131034138;
        public static final int pip_login_fail = 2131034123;
        public static final int pip_reg_pwd2_err = 2131034124;
        public static final int pip_reg_fail = 2131034129;
        public static final int pip_reg_name_err = 2131034130;
        public static final int pip_reg_pwd_err = 2131034131;
        public static final int pip_reg_nick_err = 2131034120;
    }

    public static final class style {
        public static final int AppTheme = 2131230723;
        public static final int dialog = 2131230722;
        public static final int button_base = 2131230721;
        public static final int im_dialog = 2131230720;
        public static final int AppBaseTheme = 2131230724;
    }

    public static final class styleable {
        public static final int[] CommonEditText = {R.attr.hint, R.attr.singleLine, R.attr.inputType};
        public static final int CommonEditText_hint = 0;
        public static final int CommonEditText_singleLine = 1;
        public static final int CommonEditText_inputType = 2;
    }
}
