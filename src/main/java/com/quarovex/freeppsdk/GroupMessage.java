package com.quarovex.freeppsdk;

/**
 * A message sent to a chat group.
 */
public class GroupMessage extends OneToOneMessage
{
	/**
	 * Set only by the constructor, with no null check. There is no setter.
	 */
	private String m_groupId;
	private String m_momentId;
	/**
	 * The constructor of GroupMessage.
	 * 
	 * @param 	groupId
	 * 				The ID of the chat group.
	 * @param 	momentId
	 * 				The moment ID.
	 * @param 	mimeType
	 * 				Mime Type identifying content type
	 * @param 	sender
	 * 				The sender of this message.
	 * @param 	messageId
	 * 				The message ID.
	 * @param 	textContent
	 * 				The message text content.
	 * @param 	createTime
	 * 				Time stamp
	 * @param 	fileName
	 * 				The attachment file name.
	 * @param 	mediaInfo
	 * 				The media info.
	 * @see 	MimeType
	 */
	public GroupMessage(
			String groupId, String momentId, MimeType mimeType, String sender, String messageId, String textContent, long createTime, 
					String fileName, String mediaInfo) 
	{
		// All fields shared with one-to-one messages are stored by OneToOneMessage. Only the group
		// and moment ids are kept here.
		super(mimeType, sender, messageId, textContent, createTime, fileName, mediaInfo);
		m_groupId = groupId;
		m_momentId = momentId;
	}
	
	/**
	 * Getter method for the "Group Chat ID" of a GroupMessage.
	 * 
	 * @return 	The ID of the chat group that a GroupMessage refers to.
	 */
	public String getGroupId()
	{
		return m_groupId;
	}
	
	/**
	 * Returns the moment id exactly as it was passed to the constructor.
	 */
	public String getMomentId() {
		return m_momentId;
	}
}
