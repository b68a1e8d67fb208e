package com.callara.displaysdk;

/** Utility class that wraps access to the runtime resources. */
public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f060033;
    public static final int callara_light_gray = 0x7f06009c;
    public static final int callara_yellow = 0x7f06009d;
    public static final int purple_200 = 0x7f0603fa;
    public static final int purple_500 = 0x7f0603fb;
    public static final int purple_700 = 0x7f0603fc;
    public static final int teal_200 = 0x7f06040f;
    public static final int teal_700 = 0x7f060410;
    public static final int white = 0x7f06041e;
    private color() {}
  }

  public static final class drawable {
    public static final int background_circle = 0x7f08007b;
    public static final int close = 0x7f080098;
    public static final int exit_fullscreen = 0x7f0800ca;
    public static final int fullscreen = 0x7f08012d;
    public static final int indeterminate_question_box = 0x7f080174;
    public static final int native_video_player_seek_bar = 0x7f0801c1;
    public static final int no_sound = 0x7f0801c3;
    public static final int open = 0x7f0801d2;
    public static final int play = 0x7f0801d8;
    public static final int volume_up = 0x7f0801f6;
    private drawable() {}
  }

  public static final class id {
    public static final int advertiser_textview = 0x7f0a0051;
    public static final int body_textview = 0x7f0a0079;
    public static final int call_to_action_layout = 0x7f0a008f;
    public static final int clickable_area = 0x7f0a00a6;
    public static final int close_image_view = 0x7f0a00ab;
    public static final int content_layout = 0x7f0a00c5;
    public static final int countdown_textview = 0x7f0a00ca;
    public static final int cover_container = 0x7f0a00cd;
    public static final int cta_button = 0x7f0a00d0;
    public static final int customer_feedback_container_view = 0x7f0a00d4;
    public static final int elapsedTimeTextView = 0x7f0a0101;
    public static final int fullscreen_exit_image_view = 0x7f0a015d;
    public static final int fullscreen_image_view = 0x7f0a015f;
    public static final int header_layout = 0x7f0a0170;
    public static final int icon_container = 0x7f0a0181;
    public static final int imageContainer = 0x7f0a0189;
    public static final int mute_image_view = 0x7f0a021a;
    public static final int rating_bar = 0x7f0a0293;
    public static final int remainingTimeTextView = 0x7f0a029a;
    public static final int replay_button_layout = 0x7f0a029b;
    public static final int seekBar = 0x7f0a02be;
    public static final int title_textview = 0x7f0a0341;
    public static final int unmute_image_view = 0x7f0a0368;
    public static final int native_ad_medium_layout = 0x7f0a021c;
    public static final int native_ad_small_layout = 0x7f0a021d;
    private id() {}
  }

  public static final class layout {
    public static final int close_button_layout = 0x7f0d0037;
    public static final int fullscreen_button_layout = 0x7f0d0077;
    public static final int mute_button_layout = 0x7f0d00e4;
    public static final int native_ad_medium = 0x7f0d00e5;
    public static final int native_ad_small = 0x7f0d00e6;
    public static final int native_video_player_progress_bar_layout = 0x7f0d00e7;
    public static final int post_video_layout = 0x7f0d00f8;
    public static final int sas_customer_feedback_button_layout = 0x7f0d0109;
    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f13006e;
    public static final int sas_post_video_layout_clickthrough_button_text = 0x7f130220;
    public static final int sas_post_video_layout_replay_button_text = 0x7f130221;
    private string() {}
  }

  public static final class style {
    public static final int CallaraRatingBar = 0x7f140135;
    public static final int SASInterstitialActivityTheme = 0x7f1401c1;
    public static final int Theme_DisplayLibrary = 0x7f1402e9;
    private style() {}
  }
}
