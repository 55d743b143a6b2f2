/*
 * An immutable message whose seven values are set once through the constructor; the creation time
 * goes to Message and the getters return the rest.
 */
package com.quarovex.freeppsdk;

/**
 * A content message between two users: text, or a file stored on the server under fileName.
 */
public class OneToOneMessage extends Message {
	private MimeType m_mimeType;
	private String m_sender;
	private String m_messageId;
	private String m_textContent;
	private String m_fileName;
	private String m_mediaInfo;

	/**
	 * Every argument is stored as given without checks, so nulls pass through to the getters.
	 */
	public OneToOneMessage(MimeType mimeType, String sender, String messageId, String textContent, long createTime,
			String fileName, String mediaInfo) {
		super(createTime);
		m_mimeType = mimeType;
		m_sender = sender;
		m_messageId = messageId;
		m_textContent = textContent;
		m_fileName = fileName;
		m_mediaInfo = mediaInfo;
	}

	public MimeType getMimeType() {
		return m_mimeType;
	}

	public String getSender() {
		return m_sender;
	}

	public String getMessageId() {
		return m_messageId;
	}

	/**
	 * For a file message this holds the caption, which FileChatActor shows alongside the file.
	 */
	public String getTextContent() {
		return m_textContent;
	}

	/**
	 * The attachment's name on the server, which downloadMessageAttachment fetches.
	 */
	public String getFileName() {
		return m_fileName;
	}
}
