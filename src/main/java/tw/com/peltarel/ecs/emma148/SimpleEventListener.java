/*
 * Gives every EventListener method an empty body. A subclass, such as FileChatActor's listener,
 * overrides only the callbacks it needs and inherits no-ops for the rest. A method added to
 * EventListener needs one more empty body here.
 */
package tw.com.peltarel.ecs.emma148;

import com.quarovex.freeppsdk.EventListener;
import com.quarovex.freeppsdk.Message;

/**
 * An EventListener that ignores every event, so a screen overrides only the events it shows.
 */
public class SimpleEventListener implements EventListener {

	/**
	 * Signals are dropped here as well, so a screen that has to answer signals must override this.
	 */
	@Override
	public void onSendSignal(String targetId, String excludeDstId, String srcID, String jsonContent,
			String signalType, String signalCause, String coreServerCallID) {
	}

	@Override
	public void onReceiveCallEvent(String callId, String callerId, String calleeId, String callerName,
			int media, int callType) {
	}

	@Override
	public void onCallStateEvent(String callId, int state, int reason) {
	}

	@Override
	public void onSendMessageEvent(String messageId, int sendResult) {
	}

	@Override
	public void onDownloadMessageAttachmentEvent(String messageId, int downloadResult) {
	}

	@Override
	public void onDownloadMessageAttachmentProgressEvent(String messageId, int downloadProgress) {
	}

	@Override
	public void onUploadMessageAttachmentProgressEvent(String messageId, int uploadProgress) {
	}

	@Override
	public void onReceiveMessageEvent(int type, Message message) {
	}

	@Override
	public void onSystemEvent(int eventType) {
	}

	@Override
	public void onConferenceStateEvent(String conferenceId, String callId, String callerId, int state,
			int reason) {
	}

	@Override
	public void onRemoteVideoStateEvent(String callId, int videoState) {
	}

	@Override
	public void onPTTChannelStateEvent(int channelid, int state, String speaker, int position) {
	}
}
