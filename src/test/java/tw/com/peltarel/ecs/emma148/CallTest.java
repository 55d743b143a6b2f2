/*
 * Drives the logged-in account through outgoing and incoming audio and video calls against Peer
 * accounts that answer, hang up and report state through their own engine handles. A MediaPlayer
 * create listener records every player the app makes, so playing can tell which raw sound is
 * running, and the AudioManager is checked for communication mode and speakerphone. Peer.await
 * waits for a call, state or video event with a given field value, and waitUntil polls screen text
 * that changes asynchronously.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.quarovex.freeppmobile.jni.ViERenderer;
import com.quarovex.freeppsdk.FreeppSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.engine.ShadowFreePPJNI;

/** Audio and video calls out and in, and the audio mode of a call. */
public class CallTest extends AppTestBase {
	/**
	 * A copy-on-write list lets playing iterate while the create listener adds new players,
	 * without a ConcurrentModificationException.
	 */
	private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
	private AudioManager audio;

	@Before
	public void recordSounds() {
		// Registered before each test, so every player created afterwards is kept, including ones
		// that have already stopped.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	}

	/** Whether the app plays the given sound now. */
	private boolean playing(int rawId) {
		// A sound counts only if some player is in STARTED state and its source URI ends with "/"
		// plus the raw id; a stopped or merely prepared player with that source does not count.
		for (MediaPlayer p : players) {
			ShadowMediaPlayer shadow = shadowOf(p);
			if (shadow.getState() == ShadowMediaPlayer.State.STARTED
					&& shadow.getSourceUri().toString().endsWith("/" + rawId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Row 0 of the list starts an audio call and row 1 a video call, as the tests using this
	 * helper show.
	 */
	private CallActivity dial(String account, int item) {
		CallActivity call = open(CallActivity.class, null);
		type(call, R.id.et_account, account);
		clickItem(call, R.id.lv, item);
		return call;
	}

	@Test
	public void audioCallTalksHoldsMutesAndHangsUp() throws Exception {
		login("alice");
		Peer bob = new Peer("bob");
		FreeppSDK.getInstance().setParameter("key.audio.mode", "3");
		dial("bob", 0);
		TalkingActivity talk = awaitNext(TalkingActivity.class);
		assertEquals("bob", text(talk, R.id.tv_account));
		// The callId from bob's incoming call event is what bob's engine needs in order to answer.
		String callId = bob.await("call", "callType", 1).getString("callId");
		waitUntil(() -> "通话连接中".equals(text(talk, R.id.tv_status)) && playing(R.raw.ringback_dialing));

		bob.jni.answerCall(callId);
		waitUntil(() -> "音频通话中".equals(text(talk, R.id.tv_status)));
		assertFalse(playing(R.raw.ringback_dialing));
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

		click(talk, R.id.btn_mute);
		assertEquals("取消静音", text(talk, R.id.btn_mute));
		click(talk, R.id.btn_hold);
		// Hold reaches bob as state 3 with reason 0; releasing it is matched by reason 1 alone.
		assertEquals(0, bob.await("state", "state", 3).getInt("reason"));
		waitUntil(() -> "保持中".equals(text(talk, R.id.tv_status)));
		click(talk, R.id.btn_hold);
		bob.await("state", "reason", 1);
		click(talk, R.id.btn_speaker);
		assertTrue(audio.isSpeakerphoneOn());

		// Hanging up must finish the screen and clear isTalking, and once the asynchronous cleanup
		// ends the audio mode is normal again with the speaker off.
		click(talk, R.id.btn_hangup);
		bob.await("state", "state", 4);
		assertTrue(talk.isFinishing());
		assertFalse(MyApplication.isTalking);
		waitUntil(() -> audio.getMode() == AudioManager.MODE_NORMAL && !audio.isSpeakerphoneOn());
	}

	@Test
	public void callRefusesUnknownEmptyAndOffline() {
		login("alice");
		// An unknown account is refused only after a lookup, hence waitUntil, while the empty
		// account and no-network refusals toast at once; none of them sets isTalking.
		CallActivity call = dial("nobody", 0);
		waitUntil(() -> "该用户不存在！".equals(toast()));
		type(call, R.id.et_account, "");
		clickItem(call, R.id.lv, 1);
		assertEquals("请输入对方账户", toast());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The account field is still empty here, yet the expected toast is the no-network one, so
		// for row 0 the network check comes before the account check.
		clickItem(call, R.id.lv, 0);
		assertEquals("当前无网络", toast());
		assertFalse(MyApplication.isTalking);
	}

	@Test
	public void videoCallShowsViewsAndControlsCameraAndSending() throws Exception {
		login("alice");
		Peer bob = new Peer("bob");
		CallActivity call = open(CallActivity.class, null);
		// With manual video sending chosen, the first click on the video button makes bob see
		// video state 1 and the second click state 0.
		click(call, R.id.rVDManuMode);
		type(call, R.id.et_account, "bob");
		clickItem(call, R.id.lv, 1);
		VideoActivity video = awaitNext(VideoActivity.class);
		assertSame(ViERenderer.GetRemoteView(), ((FrameLayout) video.findViewById(R.id.fl_remote_video)).getChildAt(0));
		assertSame(ViERenderer.GetLocalView(), ((FrameLayout) video.findViewById(R.id.fl_local_video)).getChildAt(0));
		String callId = bob.await("call", "media", 2).getString("callId");
		bob.jni.answerCall(callId);
		waitUntil(() -> "视频通话中".equals(text(video, R.id.tv_status)));

		// The engine shadow exposes the active camera: 0 after switching to the front camera and
		// -1 while the camera is closed.
		ShadowFreePPJNI engine = Shadow.extract(com.quarovex.freeppstreamsdk.impl.FreeppStreamSDKImpl
				.getInstanceInternalUse().m_sdk);
		click(video, R.id.btn_switch_camera);
		waitUntil(() -> "前置".equals(text(video, R.id.btn_switch_camera)));
		assertEquals(0, engine.camera());
		click(video, R.id.btn_close_or_open_camera);
		assertEquals(-1, engine.camera());
		assertEquals("打开", text(video, R.id.btn_close_or_open_camera));
		click(video, R.id.btn_close_or_open_camera);
		assertEquals(0, engine.camera());
		assertEquals("关闭", text(video, R.id.btn_close_or_open_camera));

		click(video, R.id.btn_videocall);
		assertEquals(1, bob.await("video", "callId", callId).getInt("state"));
		click(video, R.id.btn_videocall);
		bob.await("video", "state", 0);
		bob.jni.stopVideoSend(callId, 2);
		waitUntil(() -> "视频关闭".equals(text(video, R.id.tv_status)));

		click(video, R.id.btn_hangup);
		bob.await("state", "state", 4);
		waitUntil(video::isFinishing);
	}

	@Test
	public void incomingCallRingsAnswersAndRefusesSecondCall() throws Exception {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		String callId = bob.jni.makeCall(aliceId, bob.id, 1);
		IncomingCallActivity ringing = awaitNext(IncomingCallActivity.class);
		assertEquals("bob", text(ringing, R.id.tv_caller_name));
		assertEquals("语音呼叫", text(ringing, R.id.tv_call_type));
		assertTrue(playing(R.raw.n_dingding));

		click(ringing, R.id.btn_answer);
		assertFalse(playing(R.raw.n_dingding));
		TalkingActivity talk = next(TalkingActivity.class);
		assertEquals("bob", text(talk, R.id.tv_account));
		bob.await("state", "state", 2);
		waitUntil(() -> "音频通话中".equals(text(talk, R.id.tv_status)));

		// A second caller during an active call gets state 4 with reason 2 on its own callID, and
		// the first call stays up until bob hangs it up.
		Peer carol = new Peer("carol");
		String second = carol.jni.makeCall(aliceId, carol.id, 1);
		JSONObject busy = carol.await("state", "state", 4);
		assertEquals(second, busy.getString("callID"));
		assertEquals(2, busy.getInt("reason"));

		bob.jni.hangupCall(callId);
		waitUntil(talk::isFinishing);
		assertFalse(MyApplication.isTalking);
	}

	@Test
	public void incomingCallHungUpMissedAndVideo() throws Exception {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		bob.jni.makeCall(aliceId, bob.id, 1);
		IncomingCallActivity declined = awaitNext(IncomingCallActivity.class);
		click(declined, R.id.btn_hangup);
		// Declining from the ringing screen ends bob's call with reason 2, the same reason the
		// busy refusal gives.
		assertEquals(2, bob.await("state", "state", 4).getInt("reason"));
		assertTrue(declined.isFinishing());
		assertFalse(playing(R.raw.n_dingding));

		String missed = bob.jni.makeCall(aliceId, bob.id, 1);
		IncomingCallActivity ringing = awaitNext(IncomingCallActivity.class);
		bob.jni.hangupCall(missed);
		waitUntil(ringing::isFinishing);
		assertFalse(MyApplication.isTalking);

		// a call of a media no screen shows can't be answered, only hung up
		bob.jni.makeCall(aliceId, bob.id, 5);
		IncomingCallActivity unknown = awaitNext(IncomingCallActivity.class);
		click(unknown, R.id.btn_answer);
		// A null here shows that answering this call started no screen.
		assertNull(nextStarted());
		click(unknown, R.id.btn_hangup);
		bob.await("state", "state", 4);

		String videoCall = bob.jni.makeCall(aliceId, bob.id, 2);
		IncomingCallActivity video = awaitNext(IncomingCallActivity.class);
		assertEquals("视频呼叫", text(video, R.id.tv_call_type));
		click(video, R.id.btn_answer);
		VideoActivity screen = next(VideoActivity.class);
		assertEquals(videoCall, bob.await("state", "state", 2).getString("callID"));
		assertNotNull(((FrameLayout) screen.findViewById(R.id.fl_remote_video)).getChildAt(0));

		// an audio call answered after a video call opens no camera view
		bob.jni.hangupCall(videoCall);
		waitUntil(screen::isFinishing);
		// The local view object is captured here and compared after the audio answer.
		Object view = ViERenderer.GetLocalView();
		bob.jni.makeCall(aliceId, bob.id, 1);
		click(awaitNext(IncomingCallActivity.class), R.id.btn_answer);
		next(TalkingActivity.class);
		assertSame(view, ViERenderer.GetLocalView());
	}
}
