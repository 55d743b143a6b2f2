/*
 * The creation time sits in a protected field, so subclasses and this package read it directly.
 */
package com.quarovex.freeppsdk;

/**
 * Base of every message the SDK hands to EventListener.onReceiveMessageEvent. It holds only the
 * creation time; subclasses carry the content.
 */
public class Message {
	protected long m_createTime;

	public Message(long createTime) {
		m_createTime = createTime;
	}
}
