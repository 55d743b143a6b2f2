/*
 * Wraps a native call engine (m_sdk, a FreePPJNI) behind one shared SDK object. Public calls check
 * their arguments, prepare the camera and video view for video media, and forward to the native
 * layer. The native layer reports back through the listener methods as JSON text, which is parsed
 * into typed values and handed to m_freeppSdkEventListener. initialize must run first, since it
 * stores the context and listener that nearly every method uses. Incoming-call events record
 * m_callType for answerCall, and call-state events switch the audio mode.
 */
package com.quarovex.freeppstreamsdk.impl;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.quarovex.freeppmobile.device.adapter.AudioModeAdapterManager;
import com.quarovex.freeppmobile.device.adapter.DeviceAdaptation;
import com.quarovex.freeppmobile.device.adapter.LocalAudioCapabilityFactory;
import com.quarovex.freeppmobile.jni.FreePPJNI;
import com.quarovex.freeppmobile.jni.ViERenderer;
import com.quarovex.freeppsdk.EventListener;
import com.quarovex.freeppsdk.FreePPCallInfo;
import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.GroupMessage;
import com.quarovex.freeppsdk.JoinGroupMessage;
import com.quarovex.freeppsdk.LeaveGroupMessage;
import com.quarovex.freeppsdk.MessageOfRead;
import com.quarovex.freeppsdk.MessageOfReciver;
import com.quarovex.freeppsdk.MimeType;
import com.quarovex.freeppsdk.OneToOneMessage;
import com.quarovex.freeppsdk.ParametersNames;
import com.quarovex.freeppsdk.receiver.NetworkReceiver;
import com.quarovex.freeppsdk.util.Print;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * m_sdk, m_context, m_freeppSdkEventListener and m_freeppSdkNetWorkListener are not declared here,
 * so they come from FreeppSDKImpl.
 */
public class FreeppStreamSDKImpl extends FreeppSDKImpl implements FreePPJNI.StatusListener,
		NetworkReceiver.NetWorkListener {
	/**
	 * Holds the media of the last incoming call and stays 0, the int default, until one arrives.
	 */
	protected int m_callType;
	private static final String TAG = FreeppStreamSDKImpl.class.getSimpleName();

	/**
	 * Built when the class loads, so every caller of getInstance shares this object and its one
	 * native engine.
	 */
	private static final FreeppStreamSDKImpl SINGLE = new FreeppStreamSDKImpl();
	/**
	 * Static, so the same receiver object is both told about this listener and registered with the
	 * context.
	 */
	private static final NetworkReceiver m_network = new NetworkReceiver();
	/**
	 * Static call-state listener, handed to the telephony service in registerPhoneStateReceiver.
	 */
	private static final FreeppPhoneState m_phoneState = new FreeppPhoneState();
	private String m_subFreeppId = "";

	protected FreeppStreamSDKImpl() {
		// Every public method goes through m_sdk, so nothing works without this wrapper.
		m_sdk = new FreePPJNI();
	}

	@Override
	public synchronized boolean initialize(Context context, String appID, EventListener eventListener) {
		// Context and listener are stored before the native init, which receives this object as
		// its status listener, so callbacks reaching the listener methods find both set.
		m_context = context;
		m_freeppSdkEventListener = eventListener;

		// The device adaptation supplies the video capability and audio input selection that the
		// native init needs.
		DeviceAdaptation info = LocalAudioCapabilityFactory.create().get();
		int videoModeCapability = info.getCapability();
		int audioInputMode = info.getAudioSelect();
		String version = "1.0.0.10";
		Print.e(TAG, "FreePPStreamSDK java lib initialize the JoinMe SDK with version " + version);
		// The result is returned at the end, but receivers and device info are set up whether or
		// not init succeeded.
		boolean initSDK = m_sdk.initialize(this, context, videoModeCapability, audioInputMode, appID, version);

		// Both registrations use m_context, so they must come after it is stored above.
		registerRecevier();
		registerPhoneStateReceiver();

		String operate_system = "android";
		String deviceVender = android.os.Build.MANUFACTURER;
		String deviceType = android.os.Build.MODEL;
		String osVersion = android.os.Build.VERSION.RELEASE;
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		// May be an empty string when getUUID fails; it is passed to the native layer either way.
		String UUID = getUUID();
		m_sdk.setDeviceInfo(operate_system, deviceVender, deviceType, osVersion, sdkVersion);
		m_sdk.setUUID(UUID);
		return initSDK;
	}

	/**
	 * Uses ANDROID_ID and falls back to the telephony device ID when that is null or empty.
	 * nameUUIDFromBytes is name-based, so the same ID gives the same UUID on every run. Any
	 * exception, such as a still-null deviceId or a missing permission, is printed and leaves the
	 * result as the empty string.
	 */
	private String getUUID() {
		String strUUID = "";
		try {
			String deviceId = android.provider.Settings.Secure.getString(m_context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			if (deviceId == null || "".equals(deviceId)) {
				TelephonyManager telephonyManager = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = telephonyManager.getDeviceId();
			}
			UUID uuid = UUID.nameUUIDFromBytes(deviceId.getBytes());
			if (uuid != null) {
				strUUID = uuid.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strUUID;
	}

	/**
	 * Makes this object the receiver's listener, then subscribes it to CONNECTIVITY_ACTION
	 * broadcasts so network changes reach the listener set here.
	 */
	private void registerRecevier() {
		m_freeppSdkNetWorkListener = this;
		m_network.registListener(m_freeppSdkNetWorkListener);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		m_context.registerReceiver(m_network, filter);
	}
	
	/**
	 * Only call-state changes are requested from the telephony service, and they go to the shared
	 * m_phoneState.
	 */
	private void registerPhoneStateReceiver(){		
		TelephonyManager tm = (TelephonyManager) m_context.getSystemService(Context.TELEPHONY_SERVICE);  
		tm.listen(m_phoneState, PhoneStateListener.LISTEN_CALL_STATE); 
	}

	/**
	 * Takes no call ID, unlike holdCall, and passes isHold straight to the native layer.
	 */
	public void holdCurCall(int isHold) {
		Print.i(TAG, "hangUpCurCall *******************************************");
		m_sdk.holdCurCall(isHold);
	}

	 /**
	  * Both accessors return the same object; this one exposes only the public FreeppSDK type,
	  * while getInstanceInternalUse also gives access to methods such as holdCurCall and
	  * getCallType.
	  */
	 public static FreeppSDK getInstance() {
		return SINGLE;
	}

	public static FreeppStreamSDKImpl getInstanceInternalUse() {
		return SINGLE;
	}
	
	/**
	 * A null or empty native result both become null, so callers only need to test for null.
	 */
	@Override
	public String makeOutboundCall(String phoneNumber, String srcFreeppID, String extCallerID){
		String strCallId = m_sdk.makeOutboundCall(phoneNumber, srcFreeppID, extCallerID);
		if(strCallId != null && strCallId.length() > 0){
			return strCallId;
		}
		return null;
	}
	
	/**
	 * An empty country code or number is ignored without error; a null argument throws on
	 * length().
	 */
	@Override
	public void setUserProfile(String countryIso,String mobilePhoneNumber) {
		if (countryIso.length() ==0 || mobilePhoneNumber.length() == 0) {
			return;
		}
		m_sdk.setUserProfile(countryIso, mobilePhoneNumber);
	}
	
	/**
	 * Returns -1 for empty text without calling native code; null throws on length().
	 */
	@Override
	public int receiveCallNotification(String NotificationInfo){
		if(NotificationInfo.length() == 0){			
			return -1;
		}
		return m_sdk.receiveCallNotification(NotificationInfo);
	}	
	
	/**
	 * Media 2 gets the camera and video view before dialling. A null destination returns null
	 * without a native call, and an empty call ID from native code is also turned into null.
	 */
	@Override
	public String makeCall(String dstFreeppID, String srcFreeppID, int media) {
		if (media == 2) {
			m_sdk.cameraInitialize(m_context);
			newCallcreateVideoView();
		}

		if (dstFreeppID == null) {
			return null;
		}

		String strCallId = m_sdk.makeCall(dstFreeppID, srcFreeppID, media);
		if (strCallId != null && strCallId.length() > 0) {
			return strCallId;
		}
		return null;
	}

	@Override
	public int hangupCall(String callID) {
		// -11 is the shared result for a missing ID across the call and conference methods here.
		if (callID == null || callID.length() == 0) {
			Print.d(TAG, "========call==hangupCall============ callId is null or  callId.length() = 0");
			return -11;
		}
		return m_sdk.hangupCall(callID);
	}

	/**
	 * On call start, the mode begins as the adapter's default, is replaced by the AUDIO_MODE
	 * parameter when that parses as an integer, and is then mapped. For example, parameter "3"
	 * gives 3, then MODE_IN_COMMUNICATION; parameter "x" is logged and the adapter mode stays. On
	 * call end, MODE_NORMAL is restored and the speaker turned off, undoing setAudioOutput(1).
	 */
	protected void setAudioMode(boolean isCallStart) {
		AudioManager _audioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
		if (isCallStart) {
			int defaultAudiomode = AudioModeAdapterManager.getInstance().getAudioMode();
			// a mode set through the SDK parameter overrides the adapter's mode
			String audioMode = m_sdk.getParameter(ParametersNames.AUDIO_MODE);
			if (!TextUtils.isEmpty(audioMode)) {
				try {
					defaultAudiomode = Integer.parseInt(audioMode);
				} catch (NumberFormatException e) {
					Print.w(TAG, "setAudioMode", e);
				}
			}
			int mode = getAudiomodeByConfigMode(defaultAudiomode);
			Print.d(TAG, "========call Start==SetAudioMode============ mode = " + mode);
			// setMode runs only when the mode actually differs from the current one.
			if (mode == _audioManager.getMode()) {
				Print.w(TAG, "current mode is " + mode + ", so not set.");
			} else {
				Print.d(TAG, "Start setMode.");
				_audioManager.setMode(mode);
				Print.d(TAG, "End setMode.");
			}
		} else {
			Print.d(TAG, "===========callEnd========");
			_audioManager.setMode(AudioManager.MODE_NORMAL);
			_audioManager.setSpeakerphoneOn(false);
		}
	}

	@Override
	public int getCallQualityLevel(String strCallId) {
		if (strCallId == null || strCallId.length() == 0) {
			Print.d(TAG, "========call==GetNetworkQuality============ callId is null or  callId.length() = 0");
			return -11;
		}
		int level = m_sdk.getCallQualityLevel(strCallId);
		Print.d("ffff", "========call==GetNetworkQuality============ level = " + level);

		return level;
	}

	@Override
	public int holdCall(String callID, int isHold) {
		if (callID == null || callID.length() == 0) {
			Print.d(TAG, "========call==holdCall============ callId is null or  callId.length() = 0");
			return -11;
		}
		return m_sdk.holdCall(callID, isHold);
	}

	@Override
	public int answerCall(String callID) {
		// A missing ID returns -11 before any camera setup.
		if (callID == null || callID.length() == 0) {
			return -11;
		}
		// m_callType is written by onReceiveCallEvent for each incoming call, so media types 2, 4
		// and 6 get the camera and view before answering.
		if (m_callType == 2 || m_callType == 4 || m_callType == 6) {
			m_sdk.cameraInitialize(m_context);
			newCallcreateVideoView();
		}
		return m_sdk.answerCall(callID);
	}

	@Override
	public int muteCall(String callID, int isMute) {
		if (callID == null || callID.length() == 0) {
			Print.d(TAG, "========call==muteCall============ callId is null or  callId.length() = 0");
			return -11;
		}
		return m_sdk.muteCall(callID, isMute);
	}


	@Override
	public int setCamera(int cameraId) {
		return m_sdk.setCamera(cameraId);
	}

	@Override
	public int setAudioOutput(int isOut) {
		int res = 0;
		Print.i(TAG, "setAudioOutput device = " + isOut);
		// 0: earphone, 1: speakerphone
		if (isOut == 0 || 1 == isOut) {
			AudioManager audio = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
			if (1 == isOut) {
				audio.setSpeakerphoneOn(true);
			} else if (isOut == 0) {
				audio.setSpeakerphoneOn(false);
			}
		} else {
			Print.w(TAG, "setAudioOutput paramert error device = " + isOut);
			res = -11;
		}
		return res;
	}

	@Override
	public View getVideoLocalDisplay() {
		return ViERenderer.GetLocalView();
	}

	@Override
	public View getVideoRemoteDisplay() {
		return ViERenderer.GetRemoteView();
	}

	public int getCallType() {
		// Returns 0 until an incoming call has set it.
		return m_callType;
	}

	@Override
	public int hangupConference(String confID) {
		if (confID == null || confID.length() == 0) {
			Print.d(TAG, "hangupConference============ conferenceId is null or  conferenceId.length() = 0");
			return -11;
		}
		return m_sdk.hangupConference(confID);
	}

	@Override
	public int listConference(String confID) {
		if (confID == null || confID.length() == 0) {
			Print.d(TAG, "listConference============ conferenceId is null or  conferenceId.length() = 0");
			return -11;
		}
		return m_sdk.listConference(confID);
	}

	/**
	 * Both arrays must be non-null, or the loops throw. Only authorFreeppIDList reaches the
	 * native call, as a JSON array text: {"a","b"} becomes ["a","b"]. Media 4 or 6 prepares the
	 * camera first.
	 */
	@Override
	public String joinConference(String[] authorFreeppIDList, String confCreatorFreePPID, int media, String confID,
			String[] names,String callerName) {
		JSONArray tempDstArray = new JSONArray();
		JSONArray tempPhoneArray = new JSONArray();

		for (String dstId : authorFreeppIDList) {
			tempDstArray.put(dstId);
		}
		for (String dstId : names) {
			tempPhoneArray.put(dstId);
		}

		if (media == 4 || media == 6) {
			m_sdk.cameraInitialize(m_context);
			newCallcreateVideoView();
		}

		// An empty call ID from the native layer becomes null, as in makeCall.
		String strCallID = m_sdk.joinConference(tempDstArray.toString(), confCreatorFreePPID, media,
				confID, null, null);

		if (strCallID != null && strCallID.length() > 0) {
			return strCallID;
		}
		return null;
	}

	@Override
	public int subConferenceVideo(String confID, String subFreePPID) {
		return m_sdk.subConferenceVideo(confID, subFreePPID);
	}

	@Override
	public int ctrlConference(String confID, int controlType, String tarFreeppID) {
		return m_sdk.ctrlConference(confID, controlType, tarFreeppID);
	}

	/**
	 * Turns a configured mode into an AudioManager mode: 2 gives MODE_IN_CALL, 3 gives
	 * MODE_IN_COMMUNICATION, and any other number is used as the mode unchanged, e.g. 0 stays
	 * MODE_NORMAL.
	 */
	private int getAudiomodeByConfigMode(int defaultAudiomode) {
		int mode = defaultAudiomode;
		switch (defaultAudiomode) {
		case 2:
			mode = AudioManager.MODE_IN_CALL;
			break;
		case 3:
			mode = AudioManager.MODE_IN_COMMUNICATION;

		// Case 3 falls into default, which only breaks, so its mode stays as set.
		default:
			break;
		}
		return mode;
	}

	@Override
	public int startVideoSend(String strCallID) {
		return m_sdk.startVideoSend(strCallID);
	}

	@Override
	public int stopVideoSend(String strCallID, int isConf) {
		return m_sdk.stopVideoSend(strCallID, isConf);
	}

	@Override
	public int sendDTMF(String callID, String strDtmf, int duration, int onOff) {
		return m_sdk.sendDTMF(callID, strDtmf, duration, onOff);
	}

	@Override
	public void onSendMessageEvent(String eventData) {
		try {
			JSONObject json = new JSONObject(eventData);
			String messageID = json.optString("messageID");
			int Result = json.optInt("result");

			m_freeppSdkEventListener.onSendMessageEvent(messageID, Result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	} 
	
	@Override
	public void onReceiveMessageEvent(String eventData) {
		try {
			JSONObject json = new JSONObject(eventData);
			
			int mode = json.optInt("type");
			switch (mode) {
			case MESSAGE_BOJECT_TYPE_MMS: {
				String mimeType = json.optString("mimeType");
				String fromFreeppID = json.optString("srcFreeppID");
				String toFreeppID = json.optString("dstFreePPID");
				String contents = json.optString("textContent");
				String messageID = json.optString("messageID");
				String imagePath = json.optString("filePath");
				int dateLine = json.optInt("createTime");
				int scene = json.optInt("sessionType");
				String mediainfo = json.optString("mediainfo");
				String groupID = json.optString("groupID");
				String momentID = json.optString("momentid");
				if (momentID == null) {
					momentID = "";
				}

				// session type 0: one-to-one chat, 1: group chat
				if (scene == 0) {
					OneToOneMessage message = new OneToOneMessage(MimeType.buildMimeType(mimeType), fromFreeppID, messageID,
							contents, dateLine, imagePath, mediainfo);
					m_freeppSdkEventListener.onReceiveMessageEvent(MESSAGE_BOJECT_TYPE_MMS, message);
				} else if (scene == 1) {
					GroupMessage message = new GroupMessage(groupID, momentID, MimeType.buildMimeType(mimeType), fromFreeppID,
							messageID, contents, dateLine, imagePath, mediainfo);
					m_freeppSdkEventListener.onReceiveMessageEvent(MESSAGE_BOJECT_TYPE_MMS, message);
				}
				break;
			}
			case MESSAGE_BOJECT_TYPE_JOIN: {
				String groupID = json.optString("groupID");
				String groupName = json.optString("groupName");
				String inviterFreeppID = json.optString("invitorFreePPID");
				// The joiners arrive as comma-separated text and duplicates collapse in the set,
				// e.g. "a,b,a" gives {a, b}. Empty text splits to one empty string, so the set
				// holds "".
				String contents = json.optString("arrayJoinFreePPID");

				Set<String> set = new HashSet<String>();
				String[] str = contents.split(",");
				for (String s : str) {
					Print.i(TAG, s);
					if (str.length >= 1) {
						set.add(s);
					}
				}
				int createTime = json.optInt("createTime");
				JoinGroupMessage message = new JoinGroupMessage(groupID, groupName, inviterFreeppID, set, createTime);

				m_freeppSdkEventListener.onReceiveMessageEvent(MESSAGE_BOJECT_TYPE_JOIN, message);
				break;
			}
			case MESSAGE_BOJECT_TYPE_LEAVE: {
				String groupID = json.optString("groupID");
				String contents = json.optString("arrayLeaveFreePPID");

				// The leave list is not split, so "a,b" becomes the single element "a,b".
				Set<String> set = new HashSet<String>();
				set.add(contents);
				int reason = json.optInt("leaveReason");
				int createTime = json.optInt("createTime");

				LeaveGroupMessage message = new LeaveGroupMessage(groupID, set, reason, createTime);

				m_freeppSdkEventListener.onReceiveMessageEvent(MESSAGE_BOJECT_TYPE_LEAVE, message);
				break;
			}
			case MESSAGE_BOJECT_TYPE_STATUS: {
				
				
				// Any status other than received or read delivers nothing.
				int messageStatus = json.optInt("messageStatus");
				String messageID = json.optString("messageID");
				int createTime = json.optInt("createTime");

				// message status 1: received, 2: read
				if(MESSAGE_STATUS_RECEIVED==messageStatus){
                    
					MessageOfReciver m =new MessageOfReciver(createTime);
					m.setMessageID(messageID);

					m_freeppSdkEventListener.onReceiveMessageEvent(MESSAGE_BOJECT_TYPE_STATUS, m);
				}else if(MESSAGE_STATUS_READED==messageStatus){
					MessageOfRead message=new MessageOfRead(createTime);
					
					message.setMessageID(messageID);
					
					m_freeppSdkEventListener.onReceiveMessageEvent(MESSAGE_BOJECT_TYPE_STATUS, message);
				} 
			
				
				break;
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadMessageAttachmentEvent(String eventData) {
		try {
			JSONObject json = new JSONObject(eventData);
			String messageID = json.optString("messageID");
			int Result = json.optInt("result");

			m_freeppSdkEventListener.onDownloadMessageAttachmentEvent(messageID, Result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadMessageAttachmentProgressEvent(String eventData) {
		try {
			JSONObject json = new JSONObject(eventData);
			String messageID = json.optString("messageID");
			int Progress = json.optInt("progress");

			m_freeppSdkEventListener.onDownloadMessageAttachmentProgressEvent(messageID, Progress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDownloadThumbnailImageEvent(String eventData) {

	}

	@Override
	public void onDownloadThumbnailImageProgressEvent(String eventData) {

	}
    
	
	@Override
	public void onUploadMessageAttachmentProgressEvent(String eventData) {
		
		try {
			JSONObject json = new JSONObject(eventData);
			String messageID = json.optString("messageID");
			int Progress = json.optInt("progress");

			m_freeppSdkEventListener.onUploadMessageAttachmentProgressEvent(messageID, Progress);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onSystemEvent(String eventData) {
		try {
			JSONObject json = new JSONObject(eventData);
			int eventType = json.optInt("eventType");
			// event type 1 logs the app account out
			if (1 == eventType) {
				m_sdk.logoutAppAccount();
			}

			m_freeppSdkEventListener.onSystemEvent(eventType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSendSignal(String signal) {
		try {
			JSONObject signalValue = new JSONObject(signal);
			String toDstList = signalValue.optString("targetId");
			String excludeFreePPID = signalValue.optString("excludeDstId");
			String fromFreeppID = signalValue.optString("srcID");
			String jsonContent = signalValue.optString("jsonContent");
			String signalType = signalValue.optString("signalType");
			String signalCause = signalValue.optString("signalCause");
			String callId =signalValue.optString("coreServerCallID");
			m_freeppSdkEventListener.onSendSignal(toDstList, excludeFreePPID, fromFreeppID, jsonContent, signalType,
					signalCause,callId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean IsGSMCalling() {
		boolean isgsm = false;
		try {
			TelephonyManager tm = (TelephonyManager) this.m_context.getSystemService(Context.TELEPHONY_SERVICE);
			if (null != tm) {
				// 获得当前手机通话的状态
				isgsm = (TelephonyManager.CALL_STATE_IDLE != tm.getCallState());
			}
			
		} catch (Exception e) {
			Print.i("IsGSMCalling",String.format("IsGSMCalling failed: %s",e.getMessage()));
		}
		
		return isgsm;
	}
	
	@Override
	public void onReceiveCallEvent(String eventData) {
		try {
			JSONObject json = new JSONObject(eventData);
			String callId = json.optString("callId");
			String callerId = json.optString("callerId");
			String calleeId = json.optString("calleeId");
			String callerName = json.optString("callerName");
			int media = json.optInt("media");
			int callType = json.optInt("callType");
			
			m_freeppSdkEventListener.onReceiveCallEvent(callId, callerId, calleeId,callerName,media, callType);

			// Each incoming call (callType 1) sets m_callType to its media, only after the listener
			// has been told. answerCall reads it later.
			if (callType == 1) {
				m_callType = media;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCallStateEvent(String eventData) {
		
		try {
			JSONObject json = new JSONObject(eventData);
			String callId = json.optString("callID");
			int state = json.optInt("state");
			int reason = json.optInt("reason");
			// The audio mode is set while a call talks and back to normal when it ends.
			if (state == 2) {
				setAudioMode(true);
			} else if (state == 4) {
				setAudioMode(false);
			}
			m_freeppSdkEventListener.onCallStateEvent(callId, state, reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPTTStateEvent(String eventData) {
		try {
			JSONObject json = new JSONObject(eventData);
			int channelId = json.optInt("channelId");
			int state = json.optInt("state");
			String speaker = json.optString("speaker");
			int position = json.optInt("position");
			m_freeppSdkEventListener.onPTTChannelStateEvent(channelId, state, speaker, position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The push-to-talk calls name their channel as {"channelId": n}.
	 */
	private static String pttChannel(int channelId) {
		// For example, channelId 7 gives {"channelId":7}.
		return "{\"channelId\":" + channelId + "}";
	}

	@Override
	public int enterPTTChannel(int channelId) {
		return m_sdk.enterPTTChannel(pttChannel(channelId));
	}

	@Override
	public int pushTalk(int channelId) {
		return m_sdk.pushTalk(pttChannel(channelId));
	}

	@Override
	public int releaseTalk(int channelId) {
		return m_sdk.releaseTalk(pttChannel(channelId));
	}

	@Override
	public int leavePTTChannel(int channelId) {
		return m_sdk.leavePTTChannel(pttChannel(channelId));
	}

	@Override
	public void onConferenceStateEvent(String eventData) {
		try {
			JSONObject json = new JSONObject(eventData);
			String conferenceId = json.optString("conferenceId");
			String callId = json.optString("callId");
			String account = json.optString("callerId");
			int state = json.optInt("state");
			int reason = json.optInt("reason");
			m_freeppSdkEventListener.onConferenceStateEvent(conferenceId, callId, account, state, reason);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRemoteVideoStateEvent(String eventData) {
		try {
			JSONObject json = new JSONObject(eventData);
			String callId = json.optString("callId");
			int state = json.optInt("state");
			m_freeppSdkEventListener.onRemoteVideoStateEvent(callId, state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int setVideoDisplay(View local, View remote) {
		return m_sdk.setVideoDisplay(local, remote);
	}
	
	@Override
	public void onSDKLogEvent(String eventData) {

	}

	@Override
	public void onStatusChange() {
		m_sdk.changeNetStatus();
	}
	@Override
	public FreePPCallInfo getCallInfo(String strCallID) {
		FreePPCallInfo freeppCallInfo = new FreePPCallInfo();
		m_sdk.getCallInfo(strCallID, freeppCallInfo);
		
		return freeppCallInfo;
	}
	
	@Override
	public String getServerCallID(String callID){
		return m_sdk.getServerCallID(callID);
	}

	@Override
	public void setGcmRegID(String GcmRegID) {
		m_sdk.setGcmRegID(GcmRegID);
	}
	
	@Override
	public void  dealGcmMessages(String GcmInfo){
		m_sdk.dealGcmMessages(GcmInfo);
	}

	@Override
	public void startWebSocketClient() {
		m_sdk.startWebSocketClient();
	}

	@Override
	public void stopWebSocketClient() {
		m_sdk.stopWebSocketClient();
	}

	@Override
	public void setProfile(String freeppId, String fileId, String nickName) {
		m_sdk.setProfile(freeppId, fileId, nickName);
	}
}
