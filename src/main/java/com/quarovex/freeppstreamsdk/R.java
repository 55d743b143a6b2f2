package com.quarovex.freeppstreamsdk;

public final class R {
	public static final class string {
		public static int app_name = 2131165184;
		public static int STR_AUDIO_MODE_TITLE = 2131165185;
		public static int STR_AUDIO_MODE_1 = 2131165186;
		public static int STR_AUDIO_MODE_2 = 2131165187;
		public static int STR_AUDIO_MODE_3 = 2131165188;
		public static int STR_AUDIO_MODE_4 = 2131165189;
		public static int STR_REMINDER_AUDIO_MODE_SETTING = 2131165190;
		public static int STR_REMINDER_AUDIO_MODE = 2131165191;
		public static int STR_AUDIO_MODE_HINT = 2131165192;

	}
	public static final class raw{
		public static int n_dingding = 2130968576;
		public static int ringback_dialing = 2130968577;
	}

	public static final class layout {
		public static int activity_login = 2130903043;
		public static int activity_main = 2130903044;
		public static int activity_startup = 2130903046;
		public static int activity_call = 2130903040;
		public static int activity_dial = 2130903041;
		public static int activity_incoming_call = 2130903042;
		public static int activity_talking = 2130903047;
		public static int activity_talking_conference = 2130903048;
		public static int join = 2130903053;
		public static int activity_video = 2130903049;
		public static int activity_video_conference = 2130903050;
		public static int dialpad = 2130903052;
		public static int activity_video_new = 2130903051;
		public static int msg_item = 2130903054;
		public static int single_chat_layout = 2130903057;
		public static int activity_ptt = 2130903045;
		public static int via = 2130903058;
		public static int setting_audio_checkbox = 2130903055;
		public static int setting_audio_model_list = 2130903056;
	}

	public static final class id {
		public static int et_account = 2131296256;
		public static int cv_account = 2131296281;
		public static int pv_account = 2131296280;
		public static int tv_account = 2131296279;
		public static int et_CallerName = 2131296276;
		public static int et_phone = 2131296277;
		public static int spinner_host = 2131296275;
		public static int et_appkey = 2131296274;
		public static int btn_login = 2131296278;
		public static int btn_reset = 2131296282;
		public static int lv = 2131296257;
		public static int ll_mode = 2131296258;
		public static int radioGroup = 2131296259;
		public static int rManualMode = 2131296260;
		public static int rCompereMode = 2131296261;
		public static int radioVideoSendGroup = 2131296262;
		public static int rVDAutoMode = 2131296263;
		public static int rVDManuMode = 2131296264;
		public static int layout_audio = 2131296265;
		public static int iv_audio = 2131296267;
		public static int tv_audios = 2131296266;
		public static int tv_audio = 2131296268;
		public static int tv_caller_name = 2131296270;
		public static int tv_call_type = 2131296271;
		public static int btn_answer = 2131296272;
		public static int btn_hangup = 2131296273;
		public static int btn_dial = 2131296269;
		public static int btn_mute = 2131296289;
		public static int btn_hold = 2131296290;
		public static int btn_speaker = 2131296291;
		public static int btn_dtmf = 2131296292;
		public static int ll_hangup = 2131296293;
		public static int tv_accounts = 2131296294;
		public static int enterPTTChannel_btn = 2131296284;
		public static int channel = 2131296283;
		public static int states = 2131296285;
		public static int tv_status = 2131296288;
		public static int leavePTTChannel_btn = 2131296287;
		public static int pushTalk_btn = 2131296286;
		public static int btn_cancel_mute = 2131296296;
		public static int btn_kick = 2131296297;
		public static int btn_refresh = 2131296298;
		public static int btn_hangup_conference = 2131296299;
		public static int fl_remote_video = 2131296300;
		public static int fl_local_video = 2131296301;
		public static int btn_switch_camera = 2131296302;
		public static int btn_close_or_open_camera = 2131296303;
		public static int ll_bottom = 2131296304;
		public static int bottom = 2131296305;

		public static int btn_close_camera = 2131296308;
		public static int btn_open_camera = 2131296309;

		public static int btn_record = 2131296307;
		public static int btn_videocall = 2131296306;
		public static int dtmfEt = 2131296319;
		public static int btn_knockout = 2131296317;
		public static int btn_hangupc = 2131296318;
		public static int btn_invitate = 2131296316;
		public static int ll_center = 2131296314;
		public static int edt_invitate = 2131296315;
		public static int btn_subscribe = 2131296312;
		public static int btn_unsubscribe = 2131296313;
		public static int edt_num = 2131296311;
		public static int ll_center2 = 2131296310;
		public static int dtmf_dialpad_layout = 2131296320;
		public static int dtmf_0 = 2131296331;
		public static int dtmf_1 = 2131296321;
		public static int dtmf_2 = 2131296322;
		public static int dtmf_3 = 2131296323;
		public static int dtmf_4 = 2131296324;
		public static int dtmf_5 = 2131296325;
		public static int dtmf_6 = 2131296326;
		public static int dtmf_7 = 2131296327;
		public static int dtmf_8 = 2131296328;
		public static int dtmf_9 = 2131296329;
		public static int dtmf_star = 2131296330;
		public static int dtmf_pound = 2131296332;
		public static int tv_numbers = 2131296333;
		public static int btn_sure = 2131296334;
		public static int btn_cancel = 2131296335;
		public static int tv_name = 2131296336;
		public static int tv_progress = 2131296337;
		public static int text_audio_linearlayout = 2131296338;
		public static int text_audio_checkbox = 2131296339;
		public static int text_audio_title = 2131296340;
		public static int text_underline = 2131296341;
		public static int text_last_underline = 2131296342;
		public static int layout_title = 2131296343;
		public static int iv_back = 2131296344;
		public static int tv_title = 2131296345;
		public static int setting_item_tip = 2131296346;
		public static int setting_list_underline = 2131296347;
		public static int adio_tip_listview = 2131296348;
		public static int downloadBar = 2131296349;
		public static int btn_join = 2131296351;
		public static int btn_left = 2131296352;
		public static int ll_group_info = 2131296350;
		public static int ll_account_info = 2131296354;
		public static int tv_groupid = 2131296353;
		public static int tv_freeppid = 2131296355;
		public static int btn_add = 2131296295;
		public static int edit_add_text = 2131296356;
		public static int btn_send_file = 2131296357;
		public static int uploadBar = 2131296360;
		public static int userText = 2131296358;
		public static int btn_send = 2131296359;
		public static int via = 2131296361;
	}

	public static final class drawable {
		public static int number_normal = 2130837559;
		public static int number_focused = 2130837558;
		public static int dtmf_0 = 2130837513;
		public static int dtmf_1 = 2130837515;
		public static int dtmf_2 = 2130837517;
		public static int dtmf_3 = 2130837519;
		public static int dtmf_4 = 2130837521;
		public static int dtmf_5 = 2130837523;
		public static int dtmf_6 = 2130837525;
		public static int dtmf_7 = 2130837527;
		public static int dtmf_8 = 2130837529;
		public static int dtmf_9 = 2130837531;
		public static int dtmf_star = 2130837548;
		public static int dtmf_pound = 2130837534;
		public static int dtmf_0_focused = 2130837514;
		public static int dtmf_1_focused = 2130837516;
		public static int dtmf_2_focused = 2130837518;
		public static int dtmf_3_focused = 2130837520;
		public static int dtmf_4_focused = 2130837522;
		public static int dtmf_5_focused = 2130837524;
		public static int dtmf_6_focused = 2130837526;
		public static int dtmf_7_focused = 2130837528;
		public static int dtmf_8_focused = 2130837530;
		public static int dtmf_9_focused = 2130837532;
		public static int dtmf_pound_focused = 2130837535;
		public static int dtmf_star_focused = 2130837549;

		public static int ic_launcher = 2130837550;
		public static int icon_del_focus_48x48 = 2130837555;
		public static int icon_del_normal_48x48 = 2130837556;
		public static int icon_dialpad_48x48 = 2130837557;
		public static int bg_number_dispaly = 2130837505;
		public static int icon_arrow = 2130837551;
		public static int dtmf_del_selector = 2130837533;
		public static int dtmf_selectorstar = 2130837547;
		public static int dtmf_selectorpound = 2130837546;
		public static int btn_normal = 2130837510;
		public static int btn_pressed = 2130837511;
		public static int btn_focused = 2130837509;
		public static int setting_list_item = 2130837562;
		public static int tel = 2130837564;
		public static int star = 2130837563;
		public static int pound = 2130837560;
		public static int icon_back_p = 2130837554;
		public static int icon_back_n = 2130837553;
		public static int add = 2130837504;
		public static int clear = 2130837512;
		public static int send_dtmf = 2130837561;

		public static int icon_back = 2130837552;
		public static int bg_single_checkbox = 2130837508;
		public static int bg_radio_normal = 2130837506;
		public static int bg_radio_pressed = 2130837507;
		public static int dtmf_selector0 = 2130837536;
		public static int dtmf_selector1 = 2130837537;
		public static int dtmf_selector2 = 2130837538;
		public static int dtmf_selector3 = 2130837539;
		public static int dtmf_selector4 = 2130837540;
		public static int dtmf_selector5 = 2130837541;
		public static int dtmf_selector6 = 2130837542;
		public static int dtmf_selector7 = 2130837543;
		public static int dtmf_selector8 = 2130837544;
		public static int dtmf_selector9 = 2130837545;


	}


	public static final class dimen {
		public static int activity_vertical_margin = 2131099649;
		public static int activity_horizontal_margin = 2131099648;
	}

	public static final class color{
		/**
		 * 黑色三原色的配置值
		 *
		 */
		public static int trgb_ff000000 = 2131034112;
		/**
		 * 灰色三原色的配置值
		 *
		 */
		public static int trgb_ffcccccc = 2131034113;

		/**
		 * 灰色三原色的配置值
		 *
		 */
		public static int trgb_ffd5d5d5 = 2131034114;

		/**
		 * 灰色三原色的配置值
		 *
		 */
		public static int trgb_ffefefef = 2131034115;

		/**
		 * 白色三原色的配置值
		 *
		 */
		public static int trgb_ffffffff = 2131034116;

		public static int trgb_ffff6482 = 2131034119;

		public static int trgb_ffececec = 2131034117;

		public static int trgb_ff999999 = 2131034118;

		public static int trgb_ff181818 = 2131034120;
		public static int trgb_ff333333 = 2131034121;
	}

	public static final class attr {

	}

	public static final class array{
		public static int hosts = 2131230720;
	}
}
