package com.taobao.taorecorder;

public final class R {
    public static final class anim {
    	public static final int taorecorder_alpha_reverse=0x7f05004c;
    	public static final int taorecorder_alpha_hide=0x7f05004b;
    	public static final int aliwx_sv_recorder_mintime_notice=0x7f050018;
	    public static final int taorecorder_mintime_notice=0x7f05004e;
	    public static final int taorecorder_arrow_notice=0x7f05004d;
	    public static final int taorecorder_push_left_in = 0x7f05004f;
	    public static final int taorecorder_push_left_out = 0x7f050050;
	    public static final int taorecorder_push_right_in = 0x7f050051;
	    public static final int taorecorder_push_right_out = 0x7f050052;
	    public static final int taorecorder_scale_reverse = 0x7f050053;
    }

    public static final class id {

	    public static final int record_timeline=0x7f10040f;
	    public static final int iv_Recorderbg=0x7f100409;
	    public static final int iv_Recorder=0x7f10040a;
	    public static final int iv_Recorder_text=0x7f10040b;
	    public static final int iv_ok=0x7f10040c;
	    public static final int ll_previewok=0x7f1008d7;
	    public static final int tv_previewok=0x7f1003fd;
	    public static final int iv_camerarotate=0x7f100403;
	    public static final int iv_light=0x7f100402;
	    public static final int camera_view=0x7f100405;
	    public static final int sv_video=0x7f100400;
	    public static final int btn_delete_last_clip=0x7f100408;
	    public static final int tv_recordtime=0x7f10040d;
	    public static final int tv_topic=0x7f1008d5;
	    public static final int rg_filter_group=0x7f1008d4;
	    public static final int img_cover=0x7f10025c;
	    public static final int rl_recorder_controller=0x7f100407;
        public static final int camera_frame = 0x7f100404;
        public static final int size_video = 0x7f100401;
        public static final int sfl_video = 0x7f1003ff;

        public static final int iv_notice_recordlimit = 0x7f100406;

        public static final int iv_playbutton = 0x7f10025d;

        public static final int et_title = 0x7f1008d6;

        public static final int alertTitle = 0x7f1000ad;

        public static final int buttonPanel = 0x7f1000a0;

        public static final int taorecorder_uik_circularProgress = 0x7f1008dd;

        public static final int taorecorder_uik_progressText = 0x7f1008de;

        public static final int button1 = 0x7f100269;

        public static final int button2 = 0x7f10026b;

        public static final int button3 = 0x7f10026a;

        public static final int clip_list = 0x7f100413;

        public static final int contentPanel = 0x7f1000a3;

        public static final int custom = 0x7f1000aa;

        public static final int customPanel = 0x7f1000a9;

        public static final int icon = 0x7f10009e;

        public static final int iv_back = 0x7f10025a;

        public static final int iv_timepoint = 0x7f100414;

        public static final int tv_msg = 0x7f1008da;

        public static final int tv_share = 0x7f1008d9;

        public static final int tv_back_to_topic = 0x7f1008d8;

        public static final int leftSpacer = 0x7f100268;

        public static final int min_capture_duration_point = 0x7f100412;

        public static final int min_capture_duration_spacer = 0x7f100411;

        public static final int tv_right = 0x7f1008dc;

        public static final int tv_left = 0x7f1008db;

        public static final int message = 0x7f100267;

        public static final int parentPanel = 0x7f1000a2;

        public static final int pcenterPanel = 0x7f100265;

      public static final int rightSpacer = 0x7f10026c;

        public static final int rl_center = 0x7f1003fe;

        public static final int rl_bottom = 0x7f1001d1;

        public static final int rl_middle_video_layout = 0x7f1008d2;
        public static final int rl_top = 0x7f100201;

        public static final int scrollView = 0x7f1000a5;

        public static final int timeline_underlay = 0x7f100410;

        public static final int title_template = 0x7f1000ac;

        public static final int topPanel = 0x7f1000ab;

        public static final int titleDivider = 0x7f100266;

        public static final int view_dialog = 0x7f10040e;

        public static final int hs_bottom_filter_layout = 0x7f1008d3;

        public static final int my_select_dialog_listview = 0x7f1003cc;

    }

    public static final class layout {

	    public static final int taorecorder_timeline=0x7f04022e;
	    public static final int taorecorcer_activity_filter=0x7f04022a;
	    public static final int taorecorder_activity_recorder=0x7f04022b;
	    public static final int taorecorder_view_radio_item=0x7f040230;
        public static final int taorecorder_activity_taoplayvideo = 0x7f04022c;
        public static final int aliwx_sv_alert_dialog = 0x7f0400df;

        public static final int aliwx_sv_record_alert_dialog = 0x7f0400e0;

        public static final int aliwx_sv_recorder_activity_playvideo = 0x7f0400e1;

        public static final int aliwx_sv_recorder_activity_recorder = 0x7f0400e2;

        public static final int aliwx_sv_recorder_timeline = 0x7f0400e3;

        public static final int aliwx_sv_select_dialog = 0x7f0400e4;

        public static final int aliwx_sv_select_dialog_item = 0x7f0400e5;

        public static final int aliwx_sv_select_dialog_multichoice = 0x7f0400e6;

        public static final int aliwx_sv_select_dialog_singlechoice = 0x7f0400e7;

        public static final int taorecorder_dialog_layout = 0x7f04022d;
        public static final int taorecorder_uik_circular_progress = 0x7f04022f;
    }

    public static final class drawable {

	    public static final int taorecorde_oktext_selector=0x7f0206b1;
	    public static final int taoplayer_playbtn=0x7f0206af;
	    public static final int taoplayer_replaybtn=0x7f0206b0;
	    public static final int taorecorder_back=0x7f0206b2;
	    public static final int taorecorder_back_pressed=0x7f0206b3;
	    public static final int taorecorder_back_selector=0x7f0206b4;
	    public static final int taorecorder_backdelete_active=0x7f0206b5;
	    public static final int taorecorder_backdelete_normal=0x7f0206b6;
	    public static final int taorecorder_backdelete_selector=0x7f0206b7;
	    public static final int taorecorder_btn_video_play=0x7f0206b8;
	    public static final int taorecorder_camera=0x7f0206b9;
	    public static final int taorecorder_hint=0x7f0206bc;
	    public static final int taorecorder_img_tutorial_adg=0x7f0206bd;
	    public static final int taorecorder_img_tutorial_b=0x7f0206be;
	    public static final int taorecorder_img_tutorial_cf=0x7f0206bf;
	    public static final int taorecorder_img_tutorial_e=0x7f0206c0;
	    public static final int taorecorder_nitification_recordlimit=0x7f0206c1;
	    public static final int taorecorder_ok_normal=0x7f0206c2;
	    public static final int taorecorder_ok_pressed=0x7f0206c3;
	    public static final int taorecorder_playfill=0x7f0206c6;
	    public static final int taorecorder_progressbar_color=0x7f0206c7;
	    public static final int taorecorder_rectbg_time=0x7f0206cd;
	    public static final int taorecorder_savevideo=0x7f0206ce;

        public static final int aliwx_sv_alert_dialog_item_bg = 0x7f0201c9;

        public static final int aliwx_sv_blue_button = 0x7f0201ca;

        public static final int aliwx_sv_blue_button_bg_nor = 0x7f0201cb;

        public static final int aliwx_sv_blue_button_bg_p = 0x7f0201cc;

        public static final int aliwx_sv_btn_disable = 0x7f0201cd;

        public static final int aliwx_sv_common_blue_btn_bg = 0x7f0201ce;

        public static final int aliwx_sv_common_dialog_white_bg = 0x7f0201cf;

        public static final int aliwx_sv_common_grey_btn_bg = 0x7f0201d0;

        public static final int aliwx_sv_gray_button_bg_nor = 0x7f0201d1;

        public static final int aliwx_sv_gray_button_bg_p = 0x7f0201d2;

        public static final int aliwx_sv_notification_recordlimit = 0x7f0201d3;

        public static final int aliwx_sv_record_time_border = 0x7f0201d4;

        public static final int aliwx_sv_recorder_ovalbg_stroke = 0x7f0201d5;

        public static final int aliwx_sv_recorder_ovalbg_stroke_pause = 0x7f0201d6;

        public static final int aliwx_sv_recorder_record_ovalbg = 0x7f0201d7;

        public static final int aliwx_sv_recorder_timeline_clip_selector = 0x7f0201d8;
        public static final int aliwx_sv_st_button = 0x7f0201d9;
        public static final int aliwx_sv_st_camera_pre = 0x7f0201da;

        public static final int aliwx_sv_st_notification_recordlimit = 0x7f0201db;

        public static final int aliwx_sv_st_shiny_pre = 0x7f0201dc;

        public static final int aliwx_sv_st_video_record = 0x7f0201dd;

        public static final int aliwx_sv_strecorder_record_ovalbg = 0x7f0201de;

        public static final int aliwx_sv_strecorder_timeline_clip_selector = 0x7f0201df;

        public static final int aliwx_sv_wx_camera_nor = 0x7f0201e0;
        public static final int aliwx_sv_wx_camera_pre = 0x7f0201e1;
        public static final int aliwx_sv_wx_shiny_nor = 0x7f0201e2;
        public static final int aliwx_sv_wx_shiny_pre = 0x7f0201e3;
        public static final int aliwx_sv_wx_video_record = 0x7f0201e4;

        public static final int taorecorder_flashlight_close = 0x7f0206ba;

        public static final int taorecorder_flashlight_open = 0x7f0206bb;

        public static final int taorecorder_ovalbg_stroke = 0x7f0206c4;

        public static final int taorecorder_ovalbg_stroke_pause = 0x7f0206c5;

        public static final int taorecorder_recorder_close = 0x7f0206ca;

        public static final int taorecorder_recorder_play = 0x7f0206cb;

        public static final int taorecorder_recorder_stop = 0x7f0206cc;

        public static final int taorecorder_record_ovalbg = 0x7f0206c8;

        public static final int taorecorder_record_ovalbg_pause = 0x7f0206c9;

        public static final int taorecorder_timeline_clip_selector = 0x7f0206cf;

        public static final int taorecorder_uik_shape_waitview = 0x7f0206d0;

        public static final int taofilter_huaijiu = 0x7f0206a7;

        public static final int taofilter_jiaopian = 0x7f0206a8;

        public static final int taofilter_lomo = 0x7f0206a9;

        public static final int taofilter_original = 0x7f0206aa;

        public static final int taofilter_richu = 0x7f0206ab;

        public static final int taofilter_xuanli = 0x7f0206ac;

        public static final int taofilter_yazhi = 0x7f0206ad;

        public static final int taofilter_youmei = 0x7f0206ae;

    }

    public static final class color {

	    public static final int taorecorder_yellowpressed=0x7f0e01ad;
	    public static final int taorecorder_timeline_bg=0x7f0e01ab;
	    public static final int taorecorder_filter_theme_selected_bg=0x7f0e01a7;
	    public static final int taorecorder_timeline_start_color=0x7f0e01ac;
	    public static final int taorecorder_pause_color=0x7f0e01a9;
	    public static final int taorecorder_init_color=0x7f0e01a8;
	    public static final int taorecorder_pause_outside_color=0x7f0e01aa;
	    /**
	     * TaoRecorder
	     */
	    public static final int taorecorder_alphayellow=0x7f0e01a6;
        public static final int imrecorder_yellowpressed = 0x7f0e011e;

        public static final int imrecorder_alphayellow = 0x7f0e0114;

        public static final int imrecorder_filter_theme_selected_bg = 0x7f0e0115;

        public static final int imrecorder_init_color = 0x7f0e0116;

        public static final int imrecorder_pause_color = 0x7f0e0117;

        public static final int imrecorder_pause_outside_color = 0x7f0e0118;

        public static final int imrecorder_remove_clip = 0x7f0e0119;

        public static final int imrecorder_timeline_bg = 0x7f0e011a;

        public static final int imrecorder_timeline_point = 0x7f0e011b;

        public static final int imrecorder_timeline_start_color = 0x7f0e011c;

        public static final int imrecorder_timepoint_color = 0x7f0e011d;

        public static final int imstrecorder_alphayellow = 0x7f0e011f;

        public static final int imstrecorder_common_bg_white_color = 0x7f0e0120;

        public static final int imstrecorder_common_dialog_white_bg = 0x7f0e0121;

        public static final int imstrecorder_common_line_color = 0x7f0e0122;

        public static final int imstrecorder_filter_theme_selected_bg = 0x7f0e0123;

        public static final int imstrecorder_init_color = 0x7f0e0124;

        public static final int imstrecorder_pause_color = 0x7f0e0125;

        public static final int imstrecorder_pause_outside_color = 0x7f0e0126;

        public static final int imstrecorder_remove_clip = 0x7f0e0127;

        public static final int imstrecorder_timeline_bg = 0x7f0e0128;

        public static final int imstrecorder_timeline_point = 0x7f0e0129;

        public static final int imstrecorder_timeline_start_color = 0x7f0e012a;

        public static final int imstrecorder_timepoint_color = 0x7f0e012b;

        public static final int imstrecorder_yellowpressed = 0x7f0e012c;

    }

    public static final class string {

        public static final int imrecorder_dlg_record_quit_message=0x7f0901eb;
        public static final int imrecorder_mintimeshow_message=0x7f0901ec;
        public static final int taorecorder_app_name=0x7f0903c8;
        public static final int taorecorder_back_to_topic=0x7f0903ca;
        public static final int taorecorder_delete=0x7f0903cc;
        public static final int taorecorder_opencameraerror=0x7f0903d7;
        public static final int taorecorder_play=0x7f0903d8;
        public static final int taorecorder_playurl=0x7f0903d9;
        public static final int taorecorder_playurlTextureView=0x7f0903da;
        public static final int taorecorder_preview=0x7f0903db;
        public static final int taorecorder_previewtitle=0x7f0903dc;
        public static final int taorecorder_recordtime=0x7f0903df;
        public static final int taorecorder_reocordtitle=0x7f0903e3;
        public static final int taorecorder_resethint=0x7f0903e4;
        public static final int taorecorder_upload=0x7f0903e8;
        public static final int taorecorder_upload_try_again=0x7f0903e9;
        public static final int taorecorder_video_size_limit=0x7f0903f9;
        public static final int taorecorder_video_format_limit=0x7f0903f6;
        public static final int taorecorder_video_time_limit=0x7f0903fa;
        public static final int taorecorder_video_publish_failed=0x7f0903f7;
        public static final int taorecorder_video_publish_success=0x7f0903f8;
        public static final int taorecorder_ok=0x7f0903d6;
	    public static final int taorecorder_video_cancel_upload=0x7f0903ec;
	    public static final int taorecorder_video_filter_huaijiu=0x7f0903ed;
	    public static final int taorecorder_video_filter_xuanli=0x7f0903f3;
	    public static final int taorecorder_video_filter_jiaopian=0x7f0903ee;

        public static final int taorecorder_video_filter_original=0x7f0903f0;

        public static final int taorecorder_video_filter_lomo=0x7f0903ef;

        public static final int taorecorder_video_filter_processing=0x7f0903f1;

        public static final int taorecorder_video_filter_richu=0x7f0903f2;

        public static final int taorecorder_video_filter_yazhi=0x7f0903f4;
        public static final int taorecorder_video_filter_youmei=0x7f0903f5;

	    public static final int taorecorder_save=0x7f0903e5;
	    public static final int taorecorder_share=0x7f0903e7;
	    public static final int taorecorder_saving=0x7f0903e6;
	    public static final int taorecorder_uploading=0x7f0903eb;
	    public static final int taorecorder_uploaderror=0x7f0903ea;
	    public static final int taorecorder_nosdcard=0x7f0903d4;
	    public static final int taorecorder_no_wifi=0x7f0903d3;
	    public static final int taorecorder_neterror=0x7f0903d1;
	    public static final int taorecorder_no_network=0x7f0903d2;
	    public static final int taorecorder_pub_reach_limit=0x7f0903dd;
	    public static final int taorecorder_record_fail=0x7f0903de;

	    public static final int taorecorder_doing=0x7f0903d0;
	    public static final int taorecorder_notsupport=0x7f0903d5;
	    public static final int taorecorder_dlg_record_quit_message=0x7f0903cf;
	    public static final int taorecorder_dlg_record_quit_confirm=0x7f0903ce;
	    public static final int taorecorder_dlg_record_quit_cancel=0x7f0903cd;
	   public static final int taorecorder_video_uploading=0x7f0903fc;
	    public static final int taorecorder_video_upload_failed=0x7f0903fb;
	    public static final int taorecorder_recordvideo0=0x7f0903e0;
	    public static final int taorecorder_recordvideo1=0x7f0903e1;
	    public static final int taorecorder_recordvideo2=0x7f0903e2;
	    public static final int taorecorder_videoerror=0x7f0903fd;

        public static final int taorecorder_camera_permission_deny = 0x7f0903cb;
        public static final int taorecorder_write_sdcard_permission_deny = 0x7f0903fe;
        public static final int taorecorder_audio_permission_deny = 0x7f0903c9;

    }

    public static final class style {

        public static final int Aliwx_DialogWindowTitle = 0x7f0b011a;

        public static final int RecordThemeStyle = 0x7f0b015c;

        public static final int aliwx_My_Theme_Dialog_Alert = 0x7f0b020b;

        public static final int customDialog = 0x7f0b023b;

    }

}
