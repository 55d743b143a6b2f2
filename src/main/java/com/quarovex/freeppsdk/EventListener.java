package com.quarovex.freeppsdk;

/**
 * Callback which is invoked when some sdk event occurs.
 */
public interface EventListener {
	
	/**
	 * Called when the SDK has a signal to send.
	 */
	void onSendSignal(String targetId, String excludeDstId, String srcID, String jsonContent, String signalType, String signalCause, String coreServerCallID);
	
	/**
	 * Called when other client make one call request to this device.
	 *
	 * @param callId 		uniquely identified one call
	 * @param callerId 		freeppId of the caller
	 * @param calleeId 		freeppId of the callee
	 * @param callerName 	name of the caller
	 * @param media			media type of the call
	 * @param callType		1 for a new call, 2 for a missed one
	 */
	void onReceiveCallEvent(String callId, 
		String callerId, String calleeId, String callerName, int media, int callType);
    
	/**
	 * Called when one call state is updated.
	 *
	 * @param callId 		uniquely identified one call
	 * @param state			one call's state
	 * @param reason 		call's relative value
	 */
    void onCallStateEvent(String callId, int state, int reason);
    
    /**
	 * Called when a message's result is obtained.
	 * if resultCode == 0, this message send success.
	 * if resultCode != 0, please refer to the error code for the fail reason.
	 *
	 * @param messageId 	uniquely identified one message
	 * @param resultCode	send message's result, 0 for success, other for fail
	 */
    void onSendMessageEvent(String messageId, int resultCode);
    
    /**
	 * Called when message attachment download has finished.
	 * 
	 * @param messageId 	uniquely identified one message
	 * @param resultCode 	download result
	 */
	void onDownloadMessageAttachmentEvent(String messageId, int resultCode);
	
	/**
	 * Called to inform the progress of a message attachment download.
	 * During this period, the listener can be called a number of times.
	 * 
	 * @param messageId 	uniquely identified one message
	 * @param progress		Progress number
	 */
	
	void onDownloadMessageAttachmentProgressEvent(String messageId, int progress);
	/**
	 * Called to inform the progress of a message attachment upload.
	 * During this period, the listener can be called a number of times.
	 *
	 * @param messageId 	uniquely identified one message
	 * @param progress		Progress number
	 */
	void onUploadMessageAttachmentProgressEvent(String messageId, int progress);
	
	/**
	 * Called when a new message is received.
	 * 
	 * @param type 			this message's type, refer to StatusListener
	 * @param msg 			put this message's detail info
	 */
	void onReceiveMessageEvent(int type, Message msg);
	
	/**
	 * Called when a system event occurs.
	 */
	void onSystemEvent(int event);
	/**
	 * Called when a conference state changes.
	 */
	void onConferenceStateEvent(String conferenceId, String callId, String callerId, int state, int reason);
	/**
	 * Called when a remote video state changes.
	 *
	 * @param callId   the call whose remote video changed
	 */
	void onRemoteVideoStateEvent(String callId, int videoState);
	/**
	 * Called when a PTT channel state changes.
	 */
	void onPTTChannelStateEvent(int channelId, int state, String speaker, int position);
}
