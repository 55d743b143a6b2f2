/*
 * Covers push-to-talk channels and a gateway phone call from the call screen. The push-to-talk
 * test reads the state text after each step while bob enters the same channel and takes the floor;
 * the dial test goes through the via dialog, then sends DTMF digits from the pad popup and reads
 * them back from the engine shadow.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quarovex.freeppsdk.FreeppSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.engine.ShadowFreePPJNI;

/** Push-to-talk, and dialing a phone number with DTMF. */
public class PttDialTest extends AppTestBase {

	@Test
	public void pushToTalkEntersSpeaksReleasesAndLeaves() throws Exception {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		// Row 6 of the call screen's list opens the push-to-talk screen; row 7, used below, dials
		// a number through a via dialog.
		clickItem(open(CallActivity.class, null), R.id.lv, 6);
		PttChannelActivity ptt = next(PttChannelActivity.class);
		type(ptt, R.id.channel, "7");
		click(ptt, R.id.enterPTTChannel_btn);
		waitUntil(() -> "进入频道 状态为  收听状态".equals(text(ptt, R.id.states)));
		bob.jni.enterPTTChannel("{\"channelId\":7}");

		click(ptt, R.id.pushTalk_btn);
		waitUntil(() -> "进入发言状态".equals(text(ptt, R.id.states)));
		// While alice speaks, bob sees state 5 naming alice's pid as speaker.
		assertEquals(aliceId, bob.await("ptt", "state", 5).getString("speaker"));
		click(ptt, R.id.releaseTalk_btn);
		waitUntil(() -> "进入频道 状态为  收听状态".equals(text(ptt, R.id.states)));

		bob.jni.pushTalk("{\"channelId\":7}");
		waitUntil(() -> (bob.id + "用户发言中").equals(text(ptt, R.id.states)));
		// Asking for the floor while bob holds it is accepted by the server but reported as the
		// channel being in use.
		click(ptt, R.id.pushTalk_btn);
		waitUntil(() -> "服务器接受用户请求，但当前频道正在被其它用户使用".equals(text(ptt, R.id.states)));

		// a closed push-to-talk screen hears no more channel events
		ActivityController<PttChannelActivity> closed = Robolectric.buildActivity(PttChannelActivity.class).setup();
		closed.destroy();
		click(ptt, R.id.leavePTTChannel_btn);
		// After leaving the channel, the push request is refused by the server.
		click(ptt, R.id.pushTalk_btn);
		waitUntil(() -> "服务器拒绝用户请求".equals(text(ptt, R.id.states)));
		// The destroyed screen's text is read only after the refusal reached the live screen.
		assertEquals("", text(closed.get(), R.id.states));
	}

	@Test
	public void dialingGoesOutThroughViaAndSendsDtmf() {
		login("alice");
		CallActivity call = open(CallActivity.class, null);
		app.registerEventListener(new SimpleEventListener() {
			@Override
			public void onCallStateEvent(String callId, int state, int reason) {
					}
		});
		type(call, R.id.et_account, "0086212345678");
		clickItem(call, R.id.lv, 7);
		AlertDialog via = ShadowAlertDialog.getLatestAlertDialog();
		// A positive click with an empty via field toasts and leaves the dialog showing instead of
		// dialing.
		via.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("via 不能为空", toast());
		assertTrue(via.isShowing());
		((EditText) via.findViewById(R.id.via)).setText("gw1");
		via.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TalkingActivity talk = awaitNext(TalkingActivity.class);
		String callId = talk.getIntent().getStringExtra("call_id");
		waitUntil(() -> "通话连接中".equals(text(talk, R.id.tv_status)));
		// The DTMF button stays invisible while connecting and becomes visible once the call is
		// talking.
		assertEquals(View.INVISIBLE, talk.findViewById(R.id.btn_dtmf).getVisibility());
		waitUntil(() -> "音频通话中".equals(text(talk, R.id.tv_status)));
		assertEquals(View.VISIBLE, talk.findViewById(R.id.btn_dtmf).getVisibility());

		click(talk, R.id.btn_dtmf);
		PopupWindow pad = shadowOf(app).getLatestPopupWindow();
		pad.getContentView().findViewById(R.id.dtmf_1).performClick();
		pad.getContentView().findViewById(R.id.dtmf_pound).performClick();
		assertEquals("1#", ((EditText) pad.getContentView().findViewById(R.id.dtmfEt)).getText().toString());
		// Each key press both appends to the pad's text field and reaches the engine, which keeps
		// the digits per call id.
		assertEquals("1#", ShadowFreePPJNI.gatewayDigits(callId));
	}
}
