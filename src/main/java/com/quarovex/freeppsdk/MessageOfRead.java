/*
 * Passes null and MESSAGE_STATUS_READED to MessageState, so only the creation time varies.
 */
package com.quarovex.freeppsdk;

/**
 * Receipt saying that the recipient read a sent message.
 */
public class MessageOfRead extends MessageState {

	public MessageOfRead(long createTime) {
		super(null, MESSAGE_STATUS_READED, createTime);
	}
}
