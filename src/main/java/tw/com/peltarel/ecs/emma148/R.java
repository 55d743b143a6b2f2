package tw.com.peltarel.ecs.emma148;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int STR_AUDIO_MODE_TITLE = 0x7f070001;
		public static final int STR_AUDIO_MODE_1 = 0x7f070002;
		public static final int STR_AUDIO_MODE_2 = 0x7f070003;
		public static final int STR_AUDIO_MODE_3 = 0x7f070004;
		public static final int STR_AUDIO_MODE_4 = 0x7f070005;
		
		public static final int STR_REMINDER_AUDIO_MODE_SETTING = 0x7f070006;
		public static final int STR_REMINDER_AUDIO_MODE = 0x7f070007;
		public static final int STR_AUDIO_MODE_HINT = 0x7f070008;
	}

	public static final class raw {
		public static final int n_dingding = 0x7f040000;
		public static final int ringback_dialing = 0x7f040001;
	}

	public static final class layout {
		public static final int activity_call = 0x7f030000;
		public static final int activity_dial = 0x7f030001;
		public static final int activity_incoming_call = 0x7f030002;
		public static final int activity_login = 0x7f030003;
		public static final int activity_main = 0x7f030004;
		public static final int activity_ptt = 0x7f030005;
		public static final int activity_startup = 0x7f030006;
		public static final int activity_talking = 0x7f030007;
		public static final int activity_talking_conference = 0x7f030008;
		public static final int activity_video = 0x7f030009;
		public static final int activity_video_conference = 0x7f03000a;
		public static final int activity_video_new = 0x7f03000b;
		public static final int dialpad = 0x7f03000c;
		public static final int join = 0x7f03000d;
		public static final int msg_item = 0x7f03000e;
		public static final int setting_audio_checkbox = 0x7f03000f;
		public static final int setting_audio_model_list = 0x7f030010;
		public static final int single_chat_layout = 0x7f030011;
		public static final int via = 0x7f030012;
	}

	public static final class id {
		public static final int cv_account = 0x7f090019;
		public static final int pv_account = 0x7f090018;
		public static final int tv_account = 0x7f090017;
		public static final int btn_reset = 0x7f09001a;
		public static final int channel = 0x7f09001b;
		public static final int states = 0x7f09001d;
		public static final int tv_status = 0x7f090020;
		public static final int enterPTTChannel_btn = 0x7f09001c;
		public static final int leavePTTChannel_btn = 0x7f09001f;
		public static final int pushTalk_btn = 0x7f09001e;
		public static final int btn_dial = 0x7f09000d;
		public static final int tv_caller_name = 0x7f09000e;
		public static final int tv_call_type = 0x7f09000f;
		public static final int btn_answer = 0x7f090010;
		public static final int btn_hangup = 0x7f090011;
		public static final int et_appkey = 0x7f090012;
		public static final int spinner_host = 0x7f090013;
		public static final int et_account = 0x7f090000;
		public static final int lv = 0x7f090001;
		public static final int ll_mode = 0x7f090002;
		public static final int radioGroup = 0x7f090003;
		public static final int rManualMode = 0x7f090004;
		public static final int rCompereMode = 0x7f090005;
		public static final int radioVideoSendGroup = 0x7f090006;
		public static final int rVDAutoMode = 0x7f090007;
		public static final int rVDManuMode = 0x7f090008;
		public static final int layout_audio = 0x7f090009;
		public static final int tv_audios = 0x7f09000a;
		public static final int iv_audio = 0x7f09000b;
		public static final int tv_audio = 0x7f09000c;
		public static final int et_CallerName = 0x7f090014;
		public static final int et_phone = 0x7f090015;
		public static final int btn_login = 0x7f090016;
		public static final int btn_mute = 0x7f090021;
		public static final int btn_hold = 0x7f090022;
		public static final int btn_speaker = 0x7f090023;
		public static final int btn_dtmf = 0x7f090024;
		public static final int ll_hangup = 0x7f090025;
		public static final int tv_accounts = 0x7f090026;
		public static final int btn_cancel_mute = 0x7f090028;
		public static final int btn_kick = 0x7f090029;
		public static final int btn_hangup_conference = 0x7f09002b;
		public static final int btn_refresh = 0x7f09002a;
		public static final int dtmfEt = 0x7f09003f;
		public static final int btn_invitate = 0x7f09003c;
		public static final int btn_knockout = 0x7f09003d;
		public static final int btn_hangupc = 0x7f09003e;
		public static final int fl_remote_video = 0x7f09002c;
		public static final int fl_local_video = 0x7f09002d;
		public static final int btn_switch_camera = 0x7f09002e;
		public static final int ll_bottom = 0x7f090030;
		public static final int btn_close_or_open_camera = 0x7f09002f;
		public static final int bottom = 0x7f090031;
		public static final int btn_close_camera = 0x7f090034;
		public static final int btn_open_camera = 0x7f090035;
		public static final int btn_record = 0x7f090033;
		public static final int btn_videocall = 0x7f090032;
		public static final int edt_num = 0x7f090037;
		public static final int btn_subscribe = 0x7f090038;
		public static final int btn_unsubscribe = 0x7f090039;
		public static final int ll_center = 0x7f09003a;
		public static final int ll_center2 = 0x7f090036;
		public static final int btn_add = 0x7f090027;
		public static final int dtmf_1 = 0x7f090041;
		public static final int dtmf_dialpad_layout = 0x7f090040;
		public static final int dtmf_2 = 0x7f090042;
		public static final int dtmf_3 = 0x7f090043;
		public static final int dtmf_4 = 0x7f090044;
		public static final int dtmf_5 = 0x7f090045;
		public static final int dtmf_6 = 0x7f090046;
		public static final int dtmf_7 = 0x7f090047;
		public static final int dtmf_8 = 0x7f090048;
		public static final int dtmf_9 = 0x7f090049;
		public static final int dtmf_star = 0x7f09004a;
		public static final int dtmf_0 = 0x7f09004b;
		public static final int dtmf_pound = 0x7f09004c;
		public static final int tv_numbers = 0x7f09004d;
		public static final int edt_invitate = 0x7f09003b;
		public static final int btn_cancel = 0x7f09004f;
		public static final int btn_sure = 0x7f09004e;
		public static final int tv_name = 0x7f090050;
		public static final int tv_progress = 0x7f090051;
		public static final int text_audio_linearlayout = 0x7f090052;
		public static final int text_audio_checkbox = 0x7f090053;
		public static final int text_audio_title = 0x7f090054;
		public static final int text_underline = 0x7f090055;
		public static final int text_last_underline = 0x7f090056;
		public static final int layout_title = 0x7f090057;
		public static final int iv_back = 0x7f090058;
		public static final int tv_title = 0x7f090059;
		public static final int setting_item_tip = 0x7f09005a;
		public static final int setting_list_underline = 0x7f09005b;
		public static final int adio_tip_listview = 0x7f09005c;
		public static final int btn_join = 0x7f09005f;
		public static final int ll_group_info = 0x7f09005e;
		public static final int tv_groupid = 0x7f090061;
		public static final int ll_account_info = 0x7f090062;
		public static final int tv_freeppid = 0x7f090063;
		public static final int btn_left = 0x7f090060;
		public static final int edit_add_text = 0x7f090064;
		public static final int btn_send = 0x7f090067;
		public static final int userText = 0x7f090066;
		public static final int btn_send_file = 0x7f090065;
		public static final int uploadBar = 0x7f090068;
		public static final int downloadBar = 0x7f09005d;
		public static final int via = 0x7f090069;
		public static final int releaseTalk_btn = 0x7f09006a;
	}

	public static final class drawable {
		public static final int add = 0x7f020000;
		public static final int bg_number_dispaly = 0x7f020001;
		public static final int bg_radio_normal = 0x7f020002;
		public static final int bg_radio_pressed = 0x7f020003;
		public static final int bg_single_checkbox = 0x7f020004;
		public static final int btn_focused = 0x7f020005;
		public static final int btn_normal = 0x7f020006;
		public static final int btn_pressed = 0x7f020007;
		public static final int clear = 0x7f020008;
		public static final int dtmf_0 = 0x7f020009;
		public static final int dtmf_0_focused = 0x7f02000a;
		public static final int dtmf_1 = 0x7f02000b;
		public static final int dtmf_1_focused = 0x7f02000c;
		public static final int dtmf_2 = 0x7f02000d;
		public static final int dtmf_2_focused = 0x7f02000e;
		public static final int dtmf_3 = 0x7f02000f;
		public static final int dtmf_3_focused = 0x7f020010;
		public static final int dtmf_4 = 0x7f020011;
		public static final int dtmf_4_focused = 0x7f020012;
		public static final int dtmf_5 = 0x7f020013;
		public static final int dtmf_5_focused = 0x7f020014;
		public static final int dtmf_6 = 0x7f020015;
		public static final int dtmf_6_focused = 0x7f020016;
		public static final int dtmf_7 = 0x7f020017;
		public static final int dtmf_7_focused = 0x7f020018;
		public static final int dtmf_8 = 0x7f020019;
		public static final int dtmf_8_focused = 0x7f02001a;
		public static final int dtmf_9 = 0x7f02001b;
		public static final int dtmf_9_focused = 0x7f02001c;
		public static final int dtmf_del_selector = 0x7f02001d;
		public static final int dtmf_pound = 0x7f02001e;
		public static final int dtmf_pound_focused = 0x7f02001f;
		public static final int dtmf_selector0 = 0x7f020020;
		public static final int dtmf_selector1 = 0x7f020021;
		public static final int dtmf_selector2 = 0x7f020022;
		public static final int dtmf_selector3 = 0x7f020023;
		public static final int dtmf_selector4 = 0x7f020024;
		public static final int dtmf_selector5 = 0x7f020025;
		public static final int dtmf_selector6 = 0x7f020026;
		public static final int dtmf_selector7 = 0x7f020027;
		public static final int dtmf_selector8 = 0x7f020028;
		public static final int dtmf_selector9 = 0x7f020029;
		public static final int dtmf_selectorpound = 0x7f02002a;
		public static final int dtmf_selectorstar = 0x7f02002b;
		public static final int dtmf_star = 0x7f02002c;
		public static final int dtmf_star_focused = 0x7f02002d;
		public static final int ic_launcher = 0x7f02002e;
		public static final int icon_arrow = 0x7f02002f;
		public static final int icon_back = 0x7f020030;
		public static final int icon_back_n = 0x7f020031;
		public static final int icon_back_p = 0x7f020032;
		public static final int icon_del_focus_48x48 = 0x7f020033;
		public static final int icon_del_normal_48x48 = 0x7f020034;
		public static final int icon_dialpad_48x48 = 0x7f020035;
		public static final int number_focused = 0x7f020036;
		public static final int number_normal = 0x7f020037;
		public static final int pound = 0x7f020038;
		public static final int send_dtmf = 0x7f020039;
		public static final int setting_list_item = 0x7f02003a;
		public static final int star = 0x7f02003b;
		public static final int tel = 0x7f02003c;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f060000;
		public static final int activity_vertical_margin = 0x7f060001;
	}
	
	public static final class color{
		public static final int trgb_ff000000 =0x7f050000;
		public static final int trgb_ffcccccc =0x7f050001;
		public static final int trgb_ffd5d5d5 =0x7f050002;
		public static final int trgb_ffefefef =0x7f050003;
		public static final int trgb_ffffffff =0x7f050004;
		public static final int trgb_ffececec =0x7f050005;
		public static final int trgb_ff999999 =0x7f050006;
		public static final int trgb_ffff6482 =0x7f050007;
		public static final int trgb_ff181818 =0x7f050008;
		public static final int trgb_ff333333 =0x7f050009;
		
	}
	
	public static final class attr {
	}
	
	public static final class array{
		public static final int hosts = 0x7f080000;
	}
}
