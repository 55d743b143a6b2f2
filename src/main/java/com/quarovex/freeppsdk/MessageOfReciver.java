/*
 * Passes null and MESSAGE_STATUS_RECEIVED to MessageState, so only the creation time varies
 * between instances.
 */
package com.quarovex.freeppsdk;

/**
 * Receipt saying that a sent message reached its recipient.
 */
public class MessageOfReciver extends MessageState {

	public MessageOfReciver(long createTime) {
		super(null, MESSAGE_STATUS_RECEIVED, createTime);
	}
}
