/*
 * Drives FreeppSDK from a logged-in device, with Peer objects as the other devices in the same
 * process. The tests check return codes, the FreePPCallInfo the SDK fills, and what reached
 * ShadowFreePPJNI, which is read through Shadow.extract. Each test logs in first so the SDK has a
 * bound account, and only then creates its peers.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quarovex.freeppsdk.FreePPCallInfo;
import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppstreamsdk.impl.FreeppStreamSDKImpl;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import standin.engine.ShadowFreePPJNI;

/** The SDK calls no screen uses, and the argument rules of the SDK that the screens rest on. */
public class SdkCallsTest extends AppTestBase {
	private final FreeppSDK sdk = FreeppSDK.getInstance();

	@Test
	public void callInfoServerIdAndQualityOfALiveCall() throws Exception {
		login("alice");
		Peer bob = new Peer("bob");
		// The call rings until bob answers, so its quality level is 0.
		String callId = sdk.makeCall(bob.id, null, 1);
		assertEquals(0, sdk.getCallQualityLevel(callId));
		// bob answers on his own device, using the call id from the incoming-call event he waited
		// for.
		bob.jni.answerCall(bob.await("call", "callId", callId).getString("callId"));
		// Once answered with bob online, the level is 5.
		assertEquals(5, sdk.getCallQualityLevel(callId));
		FreePPCallInfo info = sdk.getCallInfo(callId);
		assertEquals(callId, info.getCallId());
		assertEquals(bob.id, info.getCalleeId());
		assertEquals("bob", info.getCalleeName());
		// 2 is the talking state the answer moved the call to.
		assertEquals(2, info.getCallState());
		assertTrue(sdk.getServerCallID(callId).length() > 0);
		// -11 is ShadowFreePPJNI.ERR_PARAM, the code for an empty argument.
		assertEquals(-11, sdk.getCallQualityLevel(""));
		// For an unknown id the shadow leaves the info object untouched, so its fields stay null.
		assertEquals(null, sdk.getCallInfo("nope").getCallId());
	}

	@Test
	public void accountsProfileNotificationsAndClearedMessages() throws Exception {
		login("alice");
		String aliceId = sdk.GetLocalPid();
		Peer bob = new Peer("bob");
		// "0" matches no account, so only bob's id-to-account pair comes back.
		assertEquals(Collections.singletonMap(bob.id, "bob"), sdk.queryAppAccountByFreePPID(new String[] { bob.id, "0" }));

		ShadowFreePPJNI engine = Shadow.extract(FreeppStreamSDKImpl.getInstanceInternalUse().m_sdk);
		// The shadow would store ":0912345678" if asked. An empty profile therefore shows that a
		// call with no country never reached the engine.
		sdk.setUserProfile("", "0912345678");
		assertEquals("", engine.userProfile());
		sdk.setUserProfile("TW", "0912345678");
		assertEquals("TW:0912345678", engine.userProfile());

		assertEquals(-1, sdk.receiveCallNotification(""));
		// With the socket stopped, bob's call waits in alice's pending list.
		// receiveCallNotification brings the device online, which delivers the call and opens the
		// incoming screen.
		sdk.stopWebSocketClient();
		bob.jni.makeCall(aliceId, bob.id, 1);
		assertEquals(0, sdk.receiveCallNotification("{\"callId\":1}"));
		assertEquals("bob", awaitStarted().getStringExtra("caller_name"));

		File file = ChatTest.file("a.bin", "bytes");
		String msgId = bob.jni.sendMessage(aliceId, "application/octet-stream", "", file.getPath(), "");
		File copy = new File(app.getCacheDir(), "b.bin");
		// alice is a recipient of bob's file, so she can download it.
		assertEquals(0, sdk.downloadMessageAttachment(msgId, 0, copy.getPath()));
		sdk.clearMessage(new String[] { msgId });
		// After clearMessage the stored message is gone, and download gives -1 (ERR_NOT_FOUND).
		assertEquals(-1, sdk.downloadMessageAttachment(msgId, 0, copy.getPath()));
	}

	@Test
	public void emptyOrUnknownArgumentsAreRefused() throws Exception {
		login("alice");
		assertEquals(-11, sdk.hangupCall(""));
		assertEquals(-11, sdk.answerCall(null));
		assertEquals(-11, sdk.holdCall("", 1));
		assertEquals(-11, sdk.muteCall(null, 1));
		assertEquals(-11, sdk.hangupConference(""));
		assertEquals(-11, sdk.setAudioOutput(2));
		assertNull(sdk.makeCall(null, null, 1));
		// No device is bound to this id, so no call is made.
		assertNull(sdk.makeCall("99999999", null, 1));
		assertNull(sdk.makeOutboundCall("", sdk.GetLocalPid(), "via"));
		assertNull(sdk.bindAppAccount("", true, "", ""));
		assertNull(sdk.getGroupChatInfo("g404"));
		assertNull(sdk.getParameter("never_set"));
		Map<String, String> none = sdk.queryFreePPIDByAppAccount(new String[] { "nobody" });
		assertTrue(none.isEmpty());
		// a file message whose file is missing never reaches the engine
		assertNull(sdk.sendMessage(sdk.GetLocalPid(), "image/png", "", "/no/such.png", null));
		// -22 is none of the shadow's codes.
		assertEquals(-22, sdk.getLastErrorCode());
		assertNull(sdk.sendGroupMessage("g404", "text/plain", "hi", null, null));
		// An unknown group's error from the engine is what getLastErrorCode reports.
		assertEquals(ShadowFreePPJNI.ERR_NOT_FOUND, sdk.getLastErrorCode());
	}
}
