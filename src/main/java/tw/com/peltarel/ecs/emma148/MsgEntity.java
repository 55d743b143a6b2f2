/*
 * Plain message record that holds an id, content, an int status and a progress string, set through
 * the three-argument constructor or the setters.
 */
package tw.com.peltarel.ecs.emma148;

public class MsgEntity {
    // 消息ID
    private String msgId;
    // 消息内容
    private String msgName;
    private int status = 0 ;

	/**
	 * Starts as an empty string rather than null.
	 */
	private String progress ="";
	
	/**
	 * Public field read and written directly, with no getter or setter.
	 */
	public String holdmsgId ="";
	
	public MsgEntity(){}
	public MsgEntity(String msgId, String msgName , int status){
		this.msgId = msgId;
		this.msgName = msgName;
		this.status = status;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsgName() {
		return msgName;
	}

	public int getStatus() {
		return status;
	}

	public String getProgress() {
		return progress;
	}


}
