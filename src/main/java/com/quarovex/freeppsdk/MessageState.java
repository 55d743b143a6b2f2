/*
 * Message that reports the delivery status of another message by its id; the status constants
 * match StatusListener's (1 received, 2 read).
 */
package com.quarovex.freeppsdk;

public class MessageState extends Message {
	
	public static final int MESSAGE_STATUS_RECEIVED = 0x1;
	public static final int MESSAGE_STATUS_READED = 0x2;
	private String m_messageID;
	private int m_messageStatus;
	
	public MessageState(String messageID, int messageStatus, long createTime){
		super(createTime);
		m_messageID = messageID;
		m_messageStatus = messageStatus;
		// Assigns the inherited m_createTime, the same field that getCreateTime and setCreateTime
		// below use.
		m_createTime = createTime;		
	}
	public void setMessageID(String messageID){
		m_messageID = messageID;
	}
	public String getMessageID(){		
		return m_messageID;		
	}
	public void setMessageStatus(int messageStatus){
		m_messageStatus = messageStatus;
	}
	public int getMessageStatus(){		
		return m_messageStatus;
	}
	public void setCreateTime(long createTime){
		m_createTime = createTime;
	}
	public long getCreateTime(){
		return m_createTime;
	}
}
