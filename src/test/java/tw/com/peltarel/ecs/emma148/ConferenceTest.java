/*
 * Runs conferences with the logged-in account as host or as participant against several Peer
 * accounts. host types the accounts on the call screen, clicks a list row, ticks picker rows
 * through pick and returns the started intent, which each test then opens itself. Host screens
 * list member states as "id:state" text, polled with waitUntil, while peers see call and
 * conference events whose media field differs per conference kind. Participant cases start from a
 * Peer's joinConference and go through the ringing screen.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppstreamsdk.impl.FreeppStreamSDKImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.engine.ShadowFreePPJNI;

/** Conferences and group calls, as host and as participant. */
public class ConferenceTest extends AppTestBase {

	/** Starts CallActivity's item with the accounts typed and all of them ticked. */
	private Intent host(String accounts, int item, int... rows) {
		// Row 2 starts an audio conference, row 3 a video conference, and rows 4 and 5 group voice
		// and group video, as the tests below show; the returned intent is not opened here.
		CallActivity call = open(CallActivity.class, null);
		type(call, R.id.et_account, accounts);
		clickItem(call, R.id.lv, item);
		pick(rows);
		return awaitStarted();
	}

	@Test
	public void audioConferenceHostControlsMembers() throws Exception {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		Peer carol = new Peer("carol");
		TalkingConferenceActivity conf = open(TalkingConferenceActivity.class, host("bob carol", 2, 0, 1));
		// Bob sees media 3 for an audio conference, with alice's own pid as callerId.
		assertEquals(aliceId, bob.await("call", "media", 3).getString("callerId"));
		carol.await("call", "callerId", aliceId);
		waitUntil(() -> text(conf, R.id.tv_accounts).contains(bob.id + ":Initiate"));

		// Peers answer a conference by the host's pid rather than by a call id.
		bob.jni.answerCall(aliceId);
		carol.jni.answerCall(aliceId);
		waitUntil(() -> text(conf, R.id.tv_accounts).contains(bob.id + ":Answer"));
		// Mute, unmute and kick act on the account typed into the field, so the field is retyped
		// before kicking carol.
		type(conf, R.id.et_account, "bob");
		click(conf, R.id.btn_mute);
		bob.await("conference", "state", 4);
		waitUntil(() -> text(conf, R.id.tv_accounts).contains(bob.id + ":mute"));
		click(conf, R.id.btn_cancel_mute);
		waitUntil(() -> text(conf, R.id.tv_accounts).contains(bob.id + ":Answer"));
		type(conf, R.id.et_account, "carol");
		click(conf, R.id.btn_kick);
		carol.await("conference", "callerId", carol.id);
		waitUntil(() -> text(conf, R.id.tv_accounts).contains(carol.id + ":Hangup:0"));
		((TextView) conf.findViewById(R.id.tv_accounts)).setText("");
		click(conf, R.id.btn_refresh);
		waitUntil(() -> text(conf, R.id.tv_accounts).contains(bob.id + ":Answer"));

		Peer dave = new Peer("dave");
		type(conf, R.id.et_account, "dave");
		click(conf, R.id.btn_add);
		pick(0);
		dave.await("call", "callerId", aliceId);
		waitUntil(() -> text(conf, R.id.tv_accounts).contains(dave.id + ":Initiate"));

		click(conf, R.id.btn_hangup);
		// The host's own hang-up is refused with a toast; only ending the whole conference closes
		// the screen and clears isTalking.
		assertEquals("主持人不可以挂断自己", toast());
		click(conf, R.id.btn_hangup_conference);
		bob.await("conference", "callerId", aliceId);
		waitUntil(conf::isFinishing);
		assertFalse(MyApplication.isTalking);
	}

	@Test
	public void videoConferenceHostInvitesKnocksOutAndEnds() throws Exception {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		Peer carol = new Peer("carol");
		ActivityController<VideoConferenceActivity> screen = Robolectric
				.buildActivity(VideoConferenceActivity.class, host("bob", 3, 0)).setup();
		VideoConferenceActivity conf = screen.get();
		assertNotNull(((FrameLayout) conf.findViewById(R.id.fl_local_video)).getChildAt(0));
		bob.await("call", "media", 4);
		bob.jni.answerCall(aliceId);
		waitUntil(() -> text(conf, R.id.tv_account).contains(bob.id + ":Answer"));

		type(conf, R.id.edt_invitate, "carol");
		click(conf, R.id.btn_invitate);
		pick(0);
		carol.await("call", "callerId", aliceId);

		ShadowFreePPJNI engine = Shadow.extract(FreeppStreamSDKImpl.getInstanceInternalUse().m_sdk);
		click(conf, R.id.btn_close_or_open_camera);
		assertEquals(-1, engine.camera());
		click(conf, R.id.btn_close_or_open_camera);
		// Reopening selects camera 1 on this screen, while the one-to-one video screen went back
		// to camera 0.
		assertEquals(1, engine.camera());
		assertEquals("关闭", text(conf, R.id.btn_close_or_open_camera));
		// video turned off stays off when the screen comes back
		click(conf, R.id.btn_close_camera);
		screen.pause().resume();
		assertEquals(-1, engine.camera());
		// After opening, the close button is visible again.
		click(conf, R.id.btn_open_camera);
		assertEquals(View.VISIBLE, conf.findViewById(R.id.btn_close_camera).getVisibility());
		type(conf, R.id.edt_invitate, "bob");
		click(conf, R.id.btn_knockout);
		bob.await("conference", "callerId", bob.id);
		waitUntil(() -> text(conf, R.id.tv_account).contains(bob.id + ":Hangup"));

		click(conf, R.id.btn_hangupc);
		carol.await("conference", "callerId", aliceId);
		waitUntil(conf::isFinishing);
	}

	@Test
	public void groupVoiceAndVideoUseTheTypedConferenceId() throws Exception {
		login("alice");
		Peer bob = new Peer("bob");
		Intent voice = host("bob", 4, 0);
		// Group voice passes 77700009 in the audio_conference_id extra, and the peer sees that id
		// as callerId with media 3.
		assertEquals("77700009", voice.getStringExtra("audio_conference_id"));
		assertEquals(TalkingConferenceActivity.class.getName(), voice.getComponent().getClassName());
		assertEquals(3, bob.await("call", "callerId", "77700009").getInt("media"));
		click(open(TalkingConferenceActivity.class, voice), R.id.btn_hangup_conference);
		bob.await("conference", "state", 3);

		Peer carol = new Peer("carol");
		Intent video = host("carol", 5, 0);
		// Group video passes mediatype 6 and the peer's call event also carries media 6.
		assertEquals(6, video.getIntExtra("mediatype", 0));
		assertEquals(6, carol.await("call", "callerId", "77700009").getInt("media"));
	}

	@Test
	public void participantAnswersLeavesAndSubscribesVideo() throws Exception {
		MainActivity main = login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		// Bob invites alice with a JSON array of pids and media 3, which the ringing screen shows
		// as an audio conference call type.
		String confId = bob.jni.joinConference("[\"" + aliceId + "\"]", bob.id, 3, null, null, null);
		IncomingCallActivity ringing = awaitNext(IncomingCallActivity.class);
		assertEquals("客户端混音语音会议呼叫", text(ringing, R.id.tv_call_type));
		click(ringing, R.id.btn_answer);
		TalkingConferenceActivity audio = next(TalkingConferenceActivity.class);
		bob.await("conference", "state", 2);
		click(audio, R.id.btn_hangup_conference);
		assertEquals(aliceId, bob.await("conference", "state", 3).getString("callerId"));
		waitUntil(audio::isFinishing);
		bob.jni.hangupConference(confId);

		List<Integer> remoteVideo = new CopyOnWriteArrayList<>();
		app.registerEventListener(new SimpleEventListener() {
			@Override
			public void onRemoteVideoStateEvent(String callId, int videoState) {
				remoteVideo.add(videoState);
			}
		});
		// Bob's recorded events are cleared so await cannot match the state 2 left from the
		// previous conference.
		bob.events.clear();
		bob.jni.joinConference("[\"" + aliceId + "\"]", bob.id, 4, null, null, null);
		IncomingCallActivity videoRing = awaitNext(IncomingCallActivity.class);
		assertEquals("视频会议呼叫", text(videoRing, R.id.tv_call_type));
		click(videoRing, R.id.btn_answer);
		VideoConferenceActivity video = next(VideoConferenceActivity.class);
		bob.await("conference", "state", 2);
		type(video, R.id.edt_num, "bob");
		click(video, R.id.btn_subscribe);
		click(video, R.id.btn_unsubscribe);
		// The listener records remote video states in order, so subscribe then unsubscribe must
		// give exactly 1 then 0.
		waitUntil(() -> remoteVideo.size() == 2);
		assertEquals(List.of(1, 0), remoteVideo);
		click(video, R.id.btn_hangup);
		bob.await("conference", "state", 3);
		waitUntil(video::isFinishing);
		// Leaving must finish only the conference screen, not the main screen that login returned.
		assertTrue(!main.isFinishing());

		bob.events.clear();
		bob.jni.joinConference("[\"" + aliceId + "\"]", bob.id, 6, "77700009", null, null);
		click(awaitNext(IncomingCallActivity.class), R.id.btn_answer);
		VideoConferenceActivity group = next(VideoConferenceActivity.class);
		// A media 6 invitation with an id opens the video conference screen with mediatype 6, and
		// bob sees that id as conferenceId.
		assertEquals(6, group.getIntent().getIntExtra("mediatype", 0));
		assertEquals("77700009", bob.await("conference", "state", 2).getString("conferenceId"));
	}
}
