/*
 * String keys passed as the name argument to FreeppSDK.setParameter and getParameter; interface
 * fields are implicitly public static final, so each is a compile-time constant.
 */
package com.quarovex.freeppsdk;

/**
 * Names of the SDK parameters used with setParameter and getParameter.
 */
public interface ParametersNames {
	String VERSION               			 = "version";
    
	String KEY_VIDEO_FRAME_WIDTH                    = "video_frame_width";
	String KEY_AUDIO_INPUT_VOLUME_LEVEL            = "audio_input_volume_level";
	String KEY_AUDIO_OUTPUT_VOLUME_LEVEL        = "audio_output_volume_level";
	String KEY_AUDIO_PROCESS_CAP                      = "audio_process_capability";
	
	String KEY_VIDEO_ORIENTATION       = "video_orientation";
	String KEY_VIDEO_ORIENT_MODE       = "video_orient_mode";
	
	String KEY_HANDLE_GSM_STATE        = "handle_gsm_state";
	
	/**
	 * This key is dotted, while the other keys use underscores.
	 */
	String AUDIO_MODE									 = "key.audio.mode";

	String MAX_GROUP_MEMBER                     = "max_group_member";
	String VIDEO_CONFERENCE_MODE                        = "video_conference_mode";
	/**
	 * CALL_TIME maps to the key "call_timeout".
	 */
	String CALL_TIME            = "call_timeout";
	String SDK_DB_PATH                        = "db_path";
	String KEY_MOBILE_SERVER                          = "mobile_server";
	String ROOTCS_SERVER 	= "rootcs";
	
	String KEY_VIDEO_CAMERA_MODE                        = "video_camera_mode";
	
	String KEY_MOBILE_SERVER_PORT         			  = "mobile_server_port";
	
	String KEY_VIDEO_FRAME_HEIGHT       = "video_frame_height";
	/**
	 * The key string is "auto_send_video", whatever the constant is named.
	 */
	String AUTO_SEND_VDEO_MODE					="auto_send_video";
	String KEY_SESSION = "session";
}
