package com.galratix.games.android.auth.sandbox;

public final class R {
    private R() {}

    public static final class anim {
        public static final int activity_close_enter=0x7f01000c;
        public static final int activity_close_exit=0x7f01000d;
        public static final int activity_open_enter=0x7f01000e;
        public static final int activity_open_exit=0x7f01000f;
        private anim() {}
    }
    public static final class color {
        public static final int black=0x7f050022;
        public static final int red=0x7f0500f6;
        private color() {}
    }
    public static final class drawable {
        public static final int sandbox_bg_hl=0x7f0700f9;
        public static final int sandbox_bg_lineshadow=0x7f0700fa;
        public static final int sandbox_bg_loginarea=0x7f0700fb;
        public static final int sandbox_bt_login=0x7f0700fc;
        public static final int sandbox_bt_login_on=0x7f0700fd;
        public static final int sandbox_btn_login=0x7f0700fe;
        public static final int sandbox_chk_bg_mylibrary=0x7f0700ff;
        public static final int sandbox_list_checkbox=0x7f070100;
        public static final int sandbox_list_checkbox_on=0x7f070101;
        public static final int sandbox_txt_copyright=0x7f070102;
        private drawable() {}
    }
    public static final class id {
        public static final int closebutton=0x7f080079;
        public static final int loginAnnounce=0x7f0800fb;
        public static final int loginArea=0x7f0800fc;
        public static final int loginButton=0x7f0800fd;
        public static final int loginChkSaveId=0x7f0800fe;
        public static final int loginCopyright=0x7f0800ff;
        public static final int loginId=0x7f080100;
        public static final int loginLineShadow=0x7f080101;
        public static final int loginPassword=0x7f080102;
        public static final int title=0x7f0801d2;
        private id() {}
    }
    public static final class layout {
        public static final int sandbox_login=0x7f0b0077;
        private layout() {}
    }
    public static final class string {
        public static final int activity_animation_duration=0x7f100026;
        public static final int error_network_message=0x7f100068;
        public static final int error_system_message=0x7f100079;
        public static final int sandbox_dialog_msg_loading=0x7f1000dc;
        public static final int sandbox_dialog_msg_logout=0x7f1000dd;
        public static final int sandbox_dialog_title_logout=0x7f1000de;
        public static final int sandbox_error_grade_check_guest=0x7f1000df;
        public static final int sandbox_error_grade_check_member=0x7f1000e0;
        public static final int sandbox_error_grade_check_title=0x7f1000e1;
        public static final int sandbox_error_network_message=0x7f1000e2;
        public static final int sandbox_error_system_message=0x7f1000e3;
        public static final int sandbox_guest_login_announce=0x7f1000e4;
        public static final int sandbox_login_announce=0x7f1000e5;
        public static final int sandbox_login_btn_close=0x7f1000e6;
        public static final int sandbox_login_empty=0x7f1000e7;
        public static final int sandbox_login_error=0x7f1000e8;
        public static final int sandbox_login_id_guide=0x7f1000e9;
        public static final int sandbox_login_id_hint=0x7f1000ea;
        public static final int sandbox_login_img_description=0x7f1000eb;
        public static final int sandbox_login_pw_guide=0x7f1000ec;
        public static final int sandbox_login_pw_hint=0x7f1000ed;
        public static final int sandbox_login_save_id=0x7f1000ee;
        public static final int sandbox_login_save_pass=0x7f1000ef;
        public static final int sandbox_login_title=0x7f1000f0;
        private string() {}
    }
    public static final class style {
        public static final int Animation=0x7f110003;
        public static final int Animation_Activity=0x7f110004;
        public static final int AppTheme=0x7f11000a;
        public static final int MainMenuTheme=0x7f1100ea;
        public static final int portal_check_tx_middle=0x7f1102dd;
        private style() {}
    }
}
