package com.elvezo.iskconradio;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	public static final class array {
		public static final int number = 0x7f070000;
	}
	public static final class attr {
	}
	public static final class bool {
		public static final int ga_autoActivityTracking = 0x7f060000;
		public static final int ga_reportUncaughtExceptions = 0x7f060001;
	}
	public static final class drawable {
		public static final int bgg = 0x7f020000;
		public static final int blue_bg = 0x7f020001;
		public static final int btn_backward = 0x7f020002;
		public static final int btn_forward = 0x7f020003;
		public static final int btn_next = 0x7f020004;
		public static final int btn_pause = 0x7f020005;
		public static final int btn_play = 0x7f020006;
		public static final int btn_previous = 0x7f020007;
		public static final int engraved_bg = 0x7f020008;
		public static final int gradient_bg = 0x7f020009;
		public static final int gradient_bg_hover = 0x7f02000a;
		public static final int gray_bg = 0x7f02000b;
		public static final int ic_launcher = 0x7f02000c;
		public static final int img_btn_backward = 0x7f02000d;
		public static final int img_btn_backward_pressed = 0x7f02000e;
		public static final int img_btn_forward = 0x7f02000f;
		public static final int img_btn_forward_pressed = 0x7f020010;
		public static final int img_btn_next = 0x7f020011;
		public static final int img_btn_next_pressed = 0x7f020012;
		public static final int img_btn_pause = 0x7f020013;
		public static final int img_btn_pause_pressed = 0x7f020014;
		public static final int img_btn_play = 0x7f020015;
		public static final int img_btn_play_pressed = 0x7f020016;
		public static final int img_btn_previous = 0x7f020017;
		public static final int img_btn_previous_pressed = 0x7f020018;
		public static final int img_btn_refresh = 0x7f020019;
		public static final int img_btn_vol = 0x7f02001a;
		public static final int img_seekbar_bg = 0x7f02001b;
		public static final int img_seekbar_progress_blue = 0x7f02001c;
		public static final int list_selector = 0x7f02001d;
		public static final int seek_handler = 0x7f02001e;
		public static final int seekbar_progress = 0x7f02001f;
		public static final int seekbar_progress_bg = 0x7f020020;
		public static final int share = 0x7f020021;
		public static final int track_info_bg = 0x7f020022;
		public static final int vol = 0x7f020023;
	}
	public static final class id {
		public static final int ad = 0x7f0a0005;
		public static final int button2 = 0x7f0a0007;
		public static final int button3 = 0x7f0a0004;
		public static final int contact = 0x7f0a000b;
		public static final int exit = 0x7f0a000c;
		public static final int linearLayout1 = 0x7f0a0001;
		public static final int linearLayout2 = 0x7f0a0000;
		public static final int menu_settings = 0x7f0a000a;
		public static final int play = 0x7f0a0003;
		public static final int refresh = 0x7f0a0002;
		public static final int settings = 0x7f0a0009;
		public static final int songProgressBar = 0x7f0a0008;
		public static final int textView1 = 0x7f0a0006;
	}
	public static final class layout {
		public static final int activity_iskconradio = 0x7f030000;
		public static final int bg_player_footer = 0x7f030001;
		public static final int bg_player_header = 0x7f030002;
		public static final int rounded_corner = 0x7f030003;
	}
	public static final class menu {
		public static final int activity_iskconradio = 0x7f090000;
	}
	public static final class string {
		public static final int app_name = 0x7f050001;
		public static final int ga_trackingId = 0x7f050000;
		public static final int hello_world = 0x7f050002;
		public static final int menu_settings = 0x7f050003;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;
		public static final int AppTheme = 0x7f080001;
	}
	public static final class xml {
		public static final int prefs = 0x7f040000;
	}
}
