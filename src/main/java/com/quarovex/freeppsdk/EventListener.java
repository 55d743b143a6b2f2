package com.quarovex.freeppsdk;

/**
 * Callback which is invoked when some sdk event occurs.
 */
public interface EventListener {
	
	/**
	 * Called when the SDK has a signal to send.
	 */
	void onSendSignal(String callerId, String remoteId, String appId, String signalType, String signalContent, String callType, String callAction);
	
	/**
	 * Called when other client make one call request to this device.
	 *
	 * @param callId 		uniquely identified one call
	 * @param cid 			freeppId of the caller
	 * @param name 			cid name 
	 * @param json 			call's other info
	 * @param mediaType		media type of the call
	 * @param presence		presence value
	 */
	void onReceiveCallEvent(String callId, 
		String cid, String name, String json, int mediaType, int presence);
    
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
	void onConferenceStateEvent(String host, String room, String json, int info, int reason);
	/**
	 * Called when a remote video state changes.
	 *
	 * @param peerId   peer id
	 */
	void onRemoteVideoStateEvent(String peerId, int action);
	/**
	 * Called when a PTT channel state changes.
	 */
	void onPTTChannelStateEvent(int state, int latchedNumber, String json, int maxTime);
}
