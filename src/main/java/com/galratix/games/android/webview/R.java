package com.galratix.games.android.webview;

public final class R {
  private R() {
  }

  public static final class color {
    public static final int black = 2131034146;
    public static final int buttonNormal = 2131034178;
    public static final int buttonPressed = 2131034179;
    public static final int darkGray = 2131034198;
    public static final int lightGray = 2131034249;
    public static final int white = 2131034400;
    public static final int progressBar = 2131034355;
    public static final int progressBarBackground = 2131034356;

    private color() {
    }
  }

  public static final class drawable {
    public static final int bg_progress_bar = 2131165280;
    public static final int bg_web_view_button = 2131165281;
    public static final int bg_web_view_title_bar = 2131165282;
    public static final int ic_menu_close_clear_cancel = 2131165371;

    private drawable() {
    }
  }

  public static final class id {
    public static final int btn_close = 2131230820;
    public static final int title_progress = 2131231190;
    public static final int txt_title = 2131231209;
    public static final int web_view = 2131231237;
    public static final int web_view_error_button_reload = 2131231238;
    public static final int web_view_error_page = 2131231240;
    public static final int web_view_error_title = 2131231241;
    public static final int web_view_error_message = 2131231239;
    public static final int title_holder = 2131231188;
    public static final int title_layout = 2131231189;

    private id() {
    }
  }

  public static final class layout {
    public static final int activity_webview = 2131427366;
    public static final int activity_webview_timeout = 2131427367;

    private layout() {
    }
  }

  public static final class string {
    public static final int web_view_error_button_reload = 2131755274;
    public static final int web_view_error_message_timeout = 2131755276;
    public static final int web_view_error_title_timeout = 2131755278;

    private string() {
    }
  }
}
