/*
 * Hands out one shared instance whose audio mode is read fresh on every call from the adaptation
 * of the running device, so it always follows the platform level.
 */
package com.quarovex.freeppmobile.device.adapter;

/**
 * Holds the default audio mode of this device, the one a call uses unless "key.audio.mode" is
 * set.
 */
public class AudioModeAdapterManager {
	private static final AudioModeAdapterManager INSTANCE = new AudioModeAdapterManager();

	public static AudioModeAdapterManager getInstance() {
		return INSTANCE;
	}

	public int getAudioMode() {
		return LocalAudioCapabilityFactory.create().get().getAudioMode();
	}
}
