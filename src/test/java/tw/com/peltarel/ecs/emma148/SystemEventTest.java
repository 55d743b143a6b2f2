/*
 * Checks how the app reacts to events that come from outside a screen. These are the same account
 * binding on a second device, push intents handed to GCMIntentService, message delivery stopped
 * and restarted from the main list, a connectivity broadcast, and the phone's own call state. On
 * MainActivity's R.id.lv, item 2 stops delivery and item 3 restarts it, as these tests rely on.
 * Events arrive through the main looper after a delay, so checks wait with waitUntil, settle or a
 * peer's await instead of asserting at once.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.Message;
import com.quarovex.freeppsdk.OneToOneMessage;
import com.quarovex.freeppstreamsdk.impl.FreeppStreamSDKImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.engine.ShadowFreePPJNI;
import tw.com.peltarel.ecs.GCM.GCMIntentService;

/** Kick-out, push messages, the web socket, network and phone state. */
public class SystemEventTest extends AppTestBase {

	/** Texts the app has received, whatever screen is open. */
	private List<String> received() {
		// A list that can be appended to by the listener while a waitUntil check reads it.
		List<String> texts = new CopyOnWriteArrayList<>();
		// Registered after login and never removed, so the list holds only texts received from
		// this point on.
		app.registerEventListener(new SimpleEventListener() {
			@Override
			public void onReceiveMessageEvent(int type, Message message) {
				if (message instanceof OneToOneMessage) {
					texts.add(((OneToOneMessage) message).getTextContent());
				}
			}
		});
		return texts;
	}

	private static void deliver(Intent push) {
		// Robolectric does not run services for intents, so the push is handled by building the
		// service and starting it directly.
		Robolectric.buildService(GCMIntentService.class, push).create().startCommand(0, 1);
	}

	@Test
	public void sameAccountOnAnotherDeviceKicksThisOneOut() {
		MainActivity main = login("alice");
		// A second device binding alice takes the account, and the first device is told it was
		// kicked out.
		new Peer("alice");
		waitUntil(main::isFinishing);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// the closed login screen no longer reacts
		assertNull(nextStarted());
		waitUntil(() -> "KICKOUT".equals(toast()));
		// The kick-out also clears the stored account and leaves the device with no local id.
		assertNull(SharedPreferencesUtils.getAccount(app));
		assertEquals("", FreeppSDK.getInstance().GetLocalPid());
	}

	@Test
	public void pushMessageWakesEngineAndRegistrationReachesNextLogin() throws Exception {
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.putExtra("registration_id", "reg-42");
		deliver(registration);
		waitUntil(() -> "reg-42".equals(tw.com.peltarel.ecs.GCM.GCMManager.getInstance().getRegisterId(app)));
		MainActivity main = login("alice");
		ShadowFreePPJNI engine = Shadow.extract(FreeppStreamSDKImpl.getInstanceInternalUse().m_sdk);
		// The registration id received before login reaches the engine when the user logs in.
		assertEquals("reg-42", engine.gcmRegId());

		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		// Item 2 stops delivery, so bob's call waits and no incoming screen opens.
		clickItem(main, R.id.lv, 2);
		Peer bob = new Peer("bob");
		bob.jni.makeCall(aliceId, bob.id, 1);
		settle();
		assertNull(nextStarted());
		// The push wakes the engine, which delivers the waiting call. The app also shows the
		// push's payload as a toast.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("vdata", "{\"call\":1}"));
		waitUntil(() -> "onMessage : {\"call\":1}".equals(toast()));
		assertEquals("bob", awaitNext(IncomingCallActivity.class).getIntent().getStringExtra("caller_name"));
	}

	@Test
	public void stoppedWebSocketHoldsMessagesUntilStarted() {
		MainActivity main = login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		List<String> texts = received();
		Peer bob = new Peer("bob");
		clickItem(main, R.id.lv, 2);
		bob.jni.sendMessage(aliceId, "text/plain", "while away", "", "");
		settle();
		// settle lets the delayed events run, and still nothing arrives while delivery is stopped.
		assertTrue(texts.isEmpty());
		clickItem(main, R.id.lv, 3);
		waitUntil(() -> texts.contains("while away"));
	}

	@Test
	public void networkChangeReconnectsAndGsmCallHoldsVoipCall() throws Exception {
		MainActivity main = login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		List<String> texts = received();
		Peer bob = new Peer("bob");
		clickItem(main, R.id.lv, 2);
		bob.jni.sendMessage(aliceId, "text/plain", "after the switch", "", "");
		// A network change reconnects, which delivers the message that was sent while delivery was
		// stopped.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil(() -> texts.contains("after the switch"));

		// a VoIP call that comes while the phone rings is refused as busy
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// While the phone rings, a VoIP call to alice ends at once for the caller with state 4 and
		// reason 2, and alice sees nothing.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "0912345678");
		Peer carol = new Peer("carol");
		carol.jni.makeCall(aliceId, carol.id, 1);
		assertEquals(2, carol.await("state", "state", 4).getInt("reason"));
		assertNull(nextStarted());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);

		String callId = bob.jni.makeCall(aliceId, bob.id, 1);
		click(awaitNext(IncomingCallActivity.class), R.id.btn_answer);
		next(TalkingActivity.class);
		bob.await("state", "state", 2);
		// A GSM call going off hook puts the VoIP call on hold (state 3, reason 0).
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "0912345678");
		assertEquals(0, bob.await("state", "state", 3).getInt("reason"));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Returning to idle resumes it, which is reported as state 3 with reason 1 for the same
		// call id.
		JSONObject resumed = bob.await("state", "reason", 1);
		assertEquals(callId, resumed.getString("callID"));
	}
}
