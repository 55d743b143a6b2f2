/*
 * Builds a new adaptation from Build.VERSION.SDK_INT on every get call, and nothing is cached.
 */
package com.quarovex.freeppmobile.device.adapter;

import android.media.MediaRecorder;
import android.os.Build;

/**
 * Gives the adaptation of the device this runs on, from its platform level: hardware video from
 * Jelly Bean (16) on, the voice-communication input from Honeycomb (11) on, and the
 * in-communication mode.
 */
public class LocalAudioCapabilityFactory {

	public static LocalAudioCapabilityFactory create() {
		return new LocalAudioCapabilityFactory();
	}

	public DeviceAdaptation get() {
		int sdk = Build.VERSION.SDK_INT;
		// For example, SDK 15 gives capability 0 with the VOICE_COMMUNICATION input, and SDK 10
		// gives capability 0 with MIC.
		int capability = sdk >= 16 ? 1 : 0;
		int audioSelect = sdk >= 11 ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : MediaRecorder.AudioSource.MIC;
		return new DeviceAdaptation(capability, audioSelect, 3);
	}
}
