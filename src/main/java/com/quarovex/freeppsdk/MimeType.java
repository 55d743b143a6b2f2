/*
 * Wraps a type string. buildMimeType reuses the TEXT_PLAIN instance for an exact "text/plain" and
 * makes a new instance for anything else.
 */
package com.quarovex.freeppsdk;

import android.text.TextUtils;

/**
 * The content type of a message. Plain text travels in the message itself; any other type is a
 * file attachment.
 */
public class MimeType {
	public static final MimeType TEXT_PLAIN = new MimeType("text/plain");

	private final String m_mimeType;

	private MimeType(String mimeType) {
		m_mimeType = mimeType;
	}

	public static MimeType buildMimeType(String mimeType) {
		// equals is called on the constant, so a null argument gives false and a new instance that
		// holds null.
		return TEXT_PLAIN.m_mimeType.equals(mimeType) ? TEXT_PLAIN : new MimeType(mimeType);
	}

	/**
	 * True for every non-empty type but text, so an empty or missing type counts as text.
	 */
	public boolean isFile() {
		// For example, image/png gives true, while text/html and text/plain give false.
		return !TextUtils.isEmpty(m_mimeType) && !m_mimeType.startsWith("text/");
	}

	@Override
	public String toString() {
		return m_mimeType;
	}
}
