package com.norvarel.open.qbase;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int cpc_external_files = 2131951617;
        public static final int union_file_paths = 2131951626;

        private xml() {
        }
    }
	
    public static final class style {
        public static final int spark_text_read_timer_moeny_amount = 2131821109;
        public static final int spark_text_read_timer_moeny_unit = 2131821110;
        
        private style() {
        }
    }

    public static final class string {
        public static final int account_errcode_cancel;
        public static final int account_errcode_deny;
        public static final int account_errcode_success;
        public static final int account_text_install_wx_tips;
        public static final int app_name = 2131755059;

        static {
            account_errcode_cancel = 2131755047;
            account_errcode_deny = 2131755048;
            account_errcode_success = 2131755049;
            account_text_install_wx_tips = 2131755052;
        }

        private string() {
        }
    }
	
	public static final class layout {
        public static final int activity_jfpush_click = 2131492915;
        public static final int layout_advideo_view_bottom_container = 2131493095;

		private layout() {
		}
		
	}

	public static final class id {
        public static final int btn_action = 2131296412;
        public static final int ll_bottom_container = 2131296910;
        public static final int qk_video_view = 2131297047;
        public static final int sb_progress = 2131297118;
        public static final int tv_time = 2131297536;
        public static final int video_view = 2131297577;

		private id() {
		}
		
	}

	public static final class drawable {
        public static final int bg_video_controller_progress = 2131230878;
        public static final int bg_video_controller_title = 2131230879;
        public static final int bg_video_forward = 2131230881;
        public static final int oval_white = 2131231081;
        public static final int progress_bar_style = 2131231083;
        public static final int selector_video_play_pause_left = 2131231164;
        public static final int video_preview_pause_normal = 2131231315;
        public static final int video_preview_play_normal = 2131231316;
		private drawable() {
		}
		
	}

	public static final class color {
        public static final int black = 2131099700;
        public static final int black_50 = 2131099703;
        public static final int color_image_load_error = 2131099726;
        public static final int color_image_loading = 2131099727;
        public static final int green_main = 2131099786;
        public static final int load_more_text_color = 2131099815;
        public static final int media_controller_bg = 2131099838;
        public static final int media_controller_seekbar_bg = 2131099839;
        public static final int red_packed_load_bar = 2131099925;
        public static final int red_packed_load_rim = 2131099926;
        public static final int red_packed_load_text = 2131099927;
        public static final int red_packed_load_text_background = 2131099928;
        public static final int seekbar_end_color = 2131099944;
        public static final int shadow = 2131099947;
        public static final int white = 2131100047;
        public static final int yellow = 2131100049;
        public static final int yellow_ffda13 = 2131100051;
		private color() {
		}
		
	}
}
