package com.galratix.games.android.bridge.menu;

public final class R {
    private R() {}

    public static final class color {
        public static final int black=0x7f050022;
        public static final int buttonNormal=0x7f050042;
        public static final int buttonPressed=0x7f050043;
        public static final int darkGray=0x7f050056;
        public static final int lightGray=0x7f050089;
        public static final int progressBar=0x7f0500f3;
        public static final int progressBarBackground=0x7f0500f4;
        public static final int white=0x7f050120;
        private color() {}
    }
    public static final class drawable {
        public static final int bg_progress_bar=0x7f070060;
        public static final int bg_web_view_button=0x7f070061;
        public static final int bg_web_view_title_bar=0x7f070062;
        public static final int ic_menu_close_clear_cancel=0x7f0700bb;
        private drawable() {}
    }
    public static final class id {
        public static final int btn_close=0x7f080064;
        public static final int title_holder=0x7f0801d4;
        public static final int title_layout=0x7f0801d5;
        public static final int title_progress=0x7f0801d6;
        public static final int txt_title=0x7f0801e9;
        public static final int web_view=0x7f080205;
        public static final int web_view_error_button_reload=0x7f080206;
        public static final int web_view_error_message=0x7f080207;
        public static final int web_view_error_page=0x7f080208;
        public static final int web_view_error_title=0x7f080209;
        private id() {}
    }
    public static final class layout {
        public static final int activity_webview=0x7f0b0026;
        public static final int activity_webview_timeout=0x7f0b0027;
        private layout() {}
    }
    public static final class string {
        public static final int dmm_games_no_community_this_game=0x7f100053;
        public static final int dmm_games_open_update_sandbox_notice=0x7f100054;
        public static final int web_view_error_button_reload=0x7f10010a;
        public static final int web_view_error_message_timeout=0x7f10010c;
        public static final int web_view_error_title_timeout=0x7f10010e;
        private string() {}
    }
    public static final class style {
        public static final int Theme_SimpleAlertDialog=0x7f1101d8;
        private style() {}
    }
}
