package com.quarovex.freeppsdk;

import android.content.Context;
import android.view.View;

import com.quarovex.freeppstreamsdk.impl.FreeppStreamSDKImpl;

import java.util.Map;

/**
 * This class is only the public API. Callers obtain a concrete instance through getInstance().
 */
public abstract class FreeppSDK {

	/**
	 * Returns whatever FreeppStreamSDKImpl.getInstance() supplies. Nothing in this class creates
	 * an instance itself.
	 */
	static public FreeppSDK getInstance() {
		return FreeppStreamSDKImpl.getInstance();
	}


	/**
	 * The initialization function of FreeppSDK. Should be called to initialize
	 * SDK resources.
	 *
	 * @param context 			is android activity's context. Please see {@link android.content.Context}
	 * @param appId 			is the app key the SDK runs under
	 * @param listener			is the listener for all events triggered by the SDK, see {@link EventListener}
	 * @return 					whether initialize success or not. If error occurs, user can use getLastErrorCode to check error infomation
	 * @see #setParameter
	 */  
	public abstract boolean initialize(Context context, String appId, EventListener listener);
	/**
	 * Logs out the bound app account.
	 */
	public abstract int logoutAppAccount();
	/**
	 * Takes an array, while the native clearMessage takes a single String.
	 */
	public abstract void clearMessage(String[] messageIds);
	
	///////////////////////////////////////////
	////////// Video part /////////////////////
	///////////////////////////////////////////
	//Get Video frame which should be added into App's view
	public abstract View getVideoLocalDisplay();
	public abstract View getVideoRemoteDisplay();
	/**
	 * Set the views used for local preview and remote display.
	 *
	 * @param videoCaptureView     Local preview view
	 * @param surfaceHolderRemote  Remote display view
	 */
	public abstract int setVideoDisplay(View videoCaptureView, View surfaceHolderRemote);
	
	/**
	 * Switch the camera.
	 */
	public abstract int setCamera(int cameraId);
	//////////////////////////////////////////////////////
	public abstract int stopVideoSend(String callId,int action);
	public abstract int startVideoSend(String callId);

	///////////////////////////////////////////
	////////// Environment settings ///////////
	///////////////////////////////////////////
	
	/**
	 * Set a SDK parameter.
	 *
	 * @param name Refer to {@link ParametersNames}
	 * @return  whether setting success or not. If error occurs, user can use getLastErrorCode to check error infomation
	 */
	public abstract int setParameter(String name, String value);
	/**
	 * Get a SDK parameter.
	 * @param key Refer to {@link ParametersNames}
	 * @return the parameter value
	 */
	public abstract String getParameter(String key);
	
	///////////////////////////////////////////
	/////////////// Call part /////////////////
	///////////////////////////////////////////
	
	/**
	 * Set the audio output.
	 * @return  whether setting success or not. If error occurs, user can use getLastErrorCode to check error infomation
	 */
	public abstract int setAudioOutput(int type);
	
	/**
	 * To terminate one call.
	 *
	 * @param callId   The call's id by one call
	 */
	public abstract int hangupCall(String callId);
	
	/**
	 * Make one call
	 *
	 * @param remoteId  The callee's id
	 * @param callerId  The caller's id
	 * @param mediaType media type
	 * @return the call id
	 */
	public abstract String makeCall(String remoteId, String callerId, int mediaType );
	
	/**
	 * Make one outbound call.
	 */
	public abstract String makeOutboundCall(String phoneNumber, String callerId, String via);
	
	/**
	 * To answer one call.
	 *
	 * @param callId  The call's id by one call
	 */
	public abstract int answerCall(String callId);
	public abstract void dealGcmMessages(String json);

	public abstract int subConferenceVideo(String conferenceId, String remoteId);

	public abstract String createGroupChat( String groupName, String[] memberList);

	public abstract int hangupConference(String conferenceId);

	public abstract String sendGroupMessage(String destGroupID, String mimeType, String textContent, String filePath, String messageId);

	public abstract int listConference(String conferenceId);

	public abstract int reportMessageStatus(String from, String messageId, int status);

	/**
	 * Takes a boolean, while the native bindAppAccount takes an int.
	 */
	public abstract String bindAppAccount(String appAccount, boolean mustAuth, String callerName, String callerNumber);

	public abstract Group getGroupChatInfo( String groupId);
	/**
	 * Takes an array of ids and returns a map, while the native query takes and returns single
	 * JSON strings.
	 */
	public abstract Map<String,String> queryFreePPIDByAppAccount(String[] appIds);

	public abstract Map<String, String> queryAppAccountByFreePPID(String[] freeppids);

	public abstract int joinGroupChat( String groupAccount, String[] memberList);

	public abstract int leaveGroupChat( String groupId);

	public abstract int sendDTMF(String callId, String digits, int duration, int volume);
  
	/**
	 * Get one call's info.
	 */
	public abstract FreePPCallInfo getCallInfo(String callId);

	public abstract String getServerCallID(String callId);
	public abstract int downloadMessageAttachment(String messageId, int type, String path);
	public abstract String sendMessage(String destID, String mimeType, String textContent, String filePath, String messageId);

	/**
	 * To control one conference.
	 */
	public abstract int ctrlConference(String conferenceId, int action, String targetId);
	/**
	 * Members and names are arrays here, while the native joinConference takes a single String for
	 * each.
	 */
	public abstract String joinConference(String[] memberList, String callerId, int mediaType, String conferenceId, String[] names, String path);

	public abstract int getCallQualityLevel(String callId);

	public abstract void setUserProfile(String countryIso, String phoneNumber);

	public abstract void setProfile(String freeppId, String fileId, String nickName);
	
	public abstract String GetLocalCid();
	public abstract String GetLocalPid();
	public abstract int getLastErrorCode();
	public abstract void setGcmRegID(String id);
	public abstract int receiveCallNotification(String json);
	public abstract int holdCall(String callId, int holdType);
	public abstract int muteCall(String callId, int muteType);
	public abstract void startWebSocketClient();
	public abstract void stopWebSocketClient();

	///////////////////////////////////////////
	////////// Push-to-talk part //////////////
	///////////////////////////////////////////
	/**
	 * Enter, speak in and leave a push-to-talk channel. Channel states arrive through
	 * EventListener.onPTTChannelStateEvent.
	 */
	public abstract int enterPTTChannel(int channelId);
	public abstract int pushTalk(int channelId);
	public abstract int releaseTalk(int channelId);
	public abstract int leavePTTChannel(int channelId);
		  	
}
