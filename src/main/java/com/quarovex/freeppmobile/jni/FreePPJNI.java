/*
 * Java end of a native call, video, messaging, conference and push-to-talk engine. Loading the
 * class runs the static block, which loads two native libraries, so every native method here
 * depends on both being present. Commands go down as plain arguments or JSON strings and mostly
 * return an int status or a String result. Events come back up through StatusListener, whose
 * callbacks all carry their data as a single string. setNativeThreadPriority adjusts the calling
 * thread's priority once per process, guarded by a static flag.
 */
package com.quarovex.freeppmobile.jni;

import android.content.Context;

import com.quarovex.freeppsdk.util.Print;

public class FreePPJNI {
    
    static
    {
        // VideoEngine is loaded before MediaEngineJni; if either is missing, loadLibrary throws
        // UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("VideoEngine");
        System.loadLibrary("MediaEngineJni");
    }
    
    /**
     * Callbacks from the native side, each with one string payload; IsGSMCalling is the only one
     * that returns a value to the caller.
     */
    public interface StatusListener {
    	
    	// Message object type
    	public static final int MESSAGE_BOJECT_TYPE_MMS = 0x0;		// content message
    	/**
    	 * Object type codes start at 0 for a content message, while the status codes below start
    	 * at 1.
    	 */
    	public static final int MESSAGE_BOJECT_TYPE_JOIN = 0x1;		// join chat
    	public static final int MESSAGE_BOJECT_TYPE_LEAVE = 0x2;	// leave chat
    	public static final int MESSAGE_BOJECT_TYPE_STATUS = 0x3;	// message status
    	
    	// Message status
    	public static final int MESSAGE_STATUS_RECEIVED = 0x1;
    	/**
    	 * Same values as MessageState.MESSAGE_STATUS_RECEIVED and MESSAGE_STATUS_READED.
    	 */
    	public static final int MESSAGE_STATUS_READED = 0x2;
    	
    	
		void onSystemEvent(String event);

		void onReceiveMessageEvent(String messageId);

		void onReceiveCallEvent(String callInfo);
		
		void onCallStateEvent(String callInfo);
		/**
		 * Gets one string, whereas EventListener.onSendSignal takes seven separate arguments.
		 */
		void onSendSignal(String signal);

		void onDownloadThumbnailImageEvent(String messageInfo);
		void onDownloadThumbnailImageProgressEvent(String messageInfo);

		void onDownloadMessageAttachmentEvent(String messageInfo);
		void onDownloadMessageAttachmentProgressEvent(String messageInfo);	
		void onSendMessageEvent(String messageInfo);
		void onUploadMessageAttachmentProgressEvent(String messageInfo);
		void onSDKLogEvent(String sdklog);
		/**
		 * The conference, remote video and PTT callbacks name their payload json.
		 */
		void onConferenceStateEvent(String json);
		void onRemoteVideoStateEvent(String json);
		void onPTTStateEvent(String json);

		// whether a GSM call is in progress
		boolean IsGSMCalling();
	}

	// call native interface
    public native boolean initialize(StatusListener listener, Context context, int capability,
    		int audioInput, String appId , String version);
    
    /**
     * Takes all ids in one string, while FreeppSDK.clearMessage takes a String array.
     */
    public native void clearMessage(String MessageIds);
    
    public native int hangupCall(String callId);
    /**
     * Returns a String, which FreeppSDK documents as the new call's id.
     */
    public native String makeCall(String calleeId, String callerId, int mediaType);  
    public native String makeOutboundCall(String phoneNumber, String callerId, String via);
    public native int answerCall(String callId);
    public native int muteCall(String callId, int muteType);
    public native int sendDTMF(String callId, String digits, int duration, int volume);
    
    public native int ctrlConference(String conferenceId, int action, String target);
    public native int listConference(String conferenceId);
    /**
     * Both views are typed as Object, so the Android View instances pass through without a Java
     * type check.
     */
    public native int setVideoDisplay(Object videoCaptureView, Object remoteRender);
    public native int stopVideoSend(String callId,int action);
    public native int startVideoSend(String callId);
    public native int setCamera(int cameraId);
    public native String GetLocalCid();
    public native String GetLocalPid();
    
    public native String sendMessage(String destId, String mimeType, String text, String filePath, String messageId);
    public native int downloadMessageAttachment(String messageId, int MessageType, String path);
    public native int hangupConference(String conferenceId);
    
    /**
     * Members go in one string here, while FreeppSDK.joinConference takes arrays of member ids and
     * names.
     */
    public native String joinConference(String memberIds, String callerId, int mediaType, String conferenceId, String name, String path);
    public native String getAllCallIDList();
    
    /**
     * The four PTT calls take a JSON string, while the FreeppSDK PTT methods take an int
     * channelId.
     */
    public native int enterPTTChannel( String json );
    public native int pushTalk( String json );
    public native int releaseTalk( String json );
    public native int leavePTTChannel( String json );
    public native int holdCall( String callId, int holdFlag );
    
    public native int receiveCallNotification(String json);
    public native void dealGcmMessages(String json);
    /**
     * mustAuth is an int here, while FreeppSDK.bindAppAccount takes a boolean.
     */
    public native String bindAppAccount(String account, int mustAuth, String callerName, String callerNumber);
    public native String QueryFreePPIDByAccount(String json);
    public native String QueryAccountByFreeppID(String json);
    
    public native void setDeviceInfo(String os, String vendor, String model, String osVersion, int sdkVersion);
    public native void setGcmRegID(String regId);
    public native void setProfile(String id, String fileId, String nickName);
    public native void setUUID(String deviceId);
    public native void setUserProfile(String countryIso, String phoneNumber);
    /**
     * Returns nothing, so a result can only come back through the callInfo object;
     * getCallInfo(int) below is a separate overload that returns a String.
     */
    public native void getCallInfo(String callId, Object callInfo);
    public native int subConferenceVideo(String conferenceId, String remoteId);
    public native int logoutAppAccount();
    public native void changeNetStatus();
    
    public native int setParameter(String name, String value);
    public native String getParameter(String name);
    public native int getCallQualityLevel(String callId);
    public native int reportMessageStatus(String from, String messageId, int messageStatus);
    public native void holdCurCall(int holdFlag);
    public native int setRingbackTone(int mode, String path);
    public native String getCallInfo(int callType);
    
    public native void stopWebSocketClient();
    public native void startWebSocketClient();
    public native String createGroupChat(String name,String memberList);
    public native int joinGroupChat(String groupId, String memberList);
    public native int leaveGroupChat(String groupId);
    public native String sendGroupMessage(String groupId, String mimeType, String text, String filePath, String messageId);
    public native String getGroupChatInfo(String groupId, Object param);
    /**
     * The FreeppSDK docs refer callers here after initialize or setParameter reports failure.
     */
    public native int getLastErrorCode();
    public native String getServerCallID(String callId);
    public native boolean cameraInitialize(Context context);
    
    /**
     * Starts true, so the first call of setNativeThreadPriority does the work and each later call
     * skips it.
     */
    static private boolean _doNativeThreadInited = true;
    /**
     * Returns 0 on success or when already run once, and -1 if setThreadPriority threw; the
     * exception is logged, not rethrown.
     */
    static private int setNativeThreadPriority()
    {
        int ret = 0;
        if(_doNativeThreadInited)
        {
            try 
            {
                // With no thread id, setThreadPriority applies to the thread that calls this
                // method.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            }
            catch(Exception e)
            {
                Print.i("freeppVE", "Set native thread priority failed: " + e.getMessage());
                ret = -1;
            }
            // Cleared whether or not the call succeeded, so a failed attempt is never retried.
            _doNativeThreadInited = false;
        }
        return ret;
    }
}
