/*
 * An immutable value of three ints, set once in the constructor; the getters only return them, so
 * one adaptation can be shared between callers without copying.
 */
package com.quarovex.freeppmobile.device.adapter;

/**
 * What the media engine needs to know of one device model: its video capability, the audio input
 * it records from and the audio mode it talks in (a config mode, 2 in-call, 3 in-communication).
 */
public class DeviceAdaptation {
	private final int m_capability;
	private final int m_audioSelect;
	private final int m_audioMode;

	public DeviceAdaptation(int capability, int audioSelect, int audioMode) {
		m_capability = capability;
		m_audioSelect = audioSelect;
		m_audioMode = audioMode;
	}

	public int getCapability() {
		return m_capability;
	}

	public int getAudioSelect() {
		return m_audioSelect;
	}

	public int getAudioMode() {
		return m_audioMode;
	}
}
