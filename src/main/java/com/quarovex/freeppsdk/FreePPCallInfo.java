/*
 * Plain holder for one call's id, callee id, callee name, media type and state; setters store
 * values without checks, and fields never set stay null or 0. FreeppSDK.getCallInfo returns this
 * type.
 */
package com.quarovex.freeppsdk;

public class FreePPCallInfo {

	private String m_callId;
	private String m_calleeId;
	private String m_calleeName;
	private int m_mediaType;
	private int m_CallState;
	
	//call id
	public String getCallId() {
		return m_callId;
	}
	public void setCallId(String callId) {
		m_callId = callId;
	}
	//callee id
	public String getCalleeId() {
		return m_calleeId;
	}
	public void setCalleeId(String calleeId) {
		m_calleeId = calleeId;
	}
	//callee name
	public String getCalleeName() {
		return m_calleeName;
	}
	public void setCalleeName(String calleeName) {
		m_calleeName = calleeName;
	}
	//media type
	public int getMediaType() {
		return m_mediaType;
	}
	public void setMediaType(int mediaType) {
		m_mediaType = mediaType;
	}
	//call state
	public int getCallState() {
		return m_CallState;
	}
	public void setCallState(int mCallState) {
		m_CallState = mCallState;
	}
}
