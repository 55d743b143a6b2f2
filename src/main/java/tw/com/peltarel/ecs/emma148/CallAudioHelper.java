/*
 * Keeps at most one MediaPlayer per sound in static fields, guarded by the synchronized start and
 * stop methods. play builds a looping player from a raw resource, and stop releases a player and
 * returns null to clear its field. A failed play leaves the field null, so the next start tries
 * again.
 */
package tw.com.peltarel.ecs.emma148;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.quarovex.freeppsdk.util.Print;

/**
 * Plays the call sounds in a loop: the ring of an incoming call (R.raw.n_dingding) and the
 * ringback a caller hears while the other side rings (R.raw.ringback_dialing). Starting a sound
 * that already plays does nothing; stopping one that is silent does nothing.
 */
public class CallAudioHelper {
	private static final String TAG = CallAudioHelper.class.getSimpleName();
	private static MediaPlayer s_alarm;
	private static MediaPlayer s_ringback;

	public static synchronized void startAlarm() {
		if (s_alarm == null) {
			s_alarm = play(R.raw.n_dingding, AudioManager.STREAM_RING);
		}
	}

	public static synchronized void stopAlarm() {
		s_alarm = stop(s_alarm);
	}

	public static synchronized void startRingback() {
		if (s_ringback == null) {
			s_ringback = play(R.raw.ringback_dialing, AudioManager.STREAM_VOICE_CALL);
		}
	}

	public static synchronized void stopRingback() {
		s_ringback = stop(s_ringback);
	}

	/**
	 * Builds an android.resource Uri from the package name and the raw id. Any failure is logged
	 * and the player is released, so no half-built player is kept.
	 */
	private static MediaPlayer play(int rawId, int stream) {
		MediaPlayer player = new MediaPlayer();
		try {
			// The stream type has to be set before prepare for the sound to go to the ring or the
			// call stream.
			player.setAudioStreamType(stream);
			player.setDataSource(MyApplication.context,
					Uri.parse("android.resource://" + MyApplication.context.getPackageName() + "/" + rawId));
			player.setLooping(true);
			player.prepare();
			player.start();
			return player;
		} catch (Exception e) {
			Print.w(TAG, "play " + rawId, e);
			player.release();
			return null;
		}
	}

	private static MediaPlayer stop(MediaPlayer player) {
		if (player != null) {
			player.stop();
			player.release();
		}
		// Always returns null, so the caller's field is cleared in the same assignment.
		return null;
	}
}
