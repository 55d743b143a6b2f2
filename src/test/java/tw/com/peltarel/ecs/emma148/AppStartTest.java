/*
 * Robolectric tests of start-up and the account flow, each relying on AppTestBase to boot the app
 * and run the loader service. They check the SDK parameters set at start, the push registration
 * request, rebinding a stored account on a second onCreate, login checks and success, the main
 * list's two entries, and logout.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import com.quarovex.freeppsdk.FreeppSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** App start, log in, the main screen and log out. */
public class AppStartTest extends AppTestBase {

	@Test
	public void startSetsParametersStartsServicesAndRebindsStoredAccount() {
		FreeppSDK sdk = FreeppSDK.getInstance();
		// The loader intent captured in startApp has to carry the start action, or the service
		// would not register its listener.
		assertEquals("action.application.start", loaderIntent.getAction());
		assertEquals(app.getFilesDir().toString(), sdk.getParameter("db_path"));
		assertEquals("http://nimdev.example", sdk.getParameter("rootcs"));
		assertEquals("28", sdk.getParameter("audio_process_capability"));
		assertEquals("2", sdk.getParameter("video_orient_mode"));
		// The next service started after the loader is the GCM registration request.
		Intent gcm = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", gcm.getAction());
		// No account is bound yet, so the local id is empty.
		assertEquals("", sdk.GetLocalPid());

		// the next start finds the stored account and binds it again
		Peer other = new Peer("carol");
		SharedPreferencesUtils.setAccount(app, "alice");
		// Calling onCreate again reruns start-up with the stored account. The id is set later, so
		// the test waits for it instead of reading it at once.
		app.onCreate();
		waitUntil(() -> !sdk.GetLocalPid().isEmpty());
		// Looking up alice's account has to give the same id that was bound locally.
		assertEquals(sdk.queryFreePPIDByAppAccount(new String[] { "alice" }).get("alice"), sdk.GetLocalPid());
		assertTrue(!sdk.GetLocalPid().equals(other.id));
	}

	@Test
	public void loginBindsStoresAndOpensMainScreen() {
		LoginActivity login = open(LoginActivity.class, null);
		((Spinner) login.findViewById(R.id.spinner_host)).setSelection(2);
		settle();
		assertEquals("http://localhost", SharedPreferencesUtils.getRootHost(app));
		assertEquals("http://localhost", FreeppSDK.getInstance().getParameter("rootcs"));

		type(login, R.id.et_account, "alice");
		type(login, R.id.et_phone, "0912345678");
		type(login, R.id.et_CallerName, "Alice");
		click(login, R.id.btn_login);
		MainActivity main = awaitNext(MainActivity.class);
		String freeppId = FreeppSDK.getInstance().GetLocalPid();
		assertEquals(freeppId, SharedPreferencesUtils.getFreeppId(app));
		assertEquals(FreeppSDK.getInstance().GetLocalCid(), SharedPreferencesUtils.getLocalCid(app));
		assertEquals("0912345678", SharedPreferencesUtils.getCallerNumber(app));
		assertEquals("账户名：alice", text(main, R.id.tv_account));
		assertEquals("FreePPID：" + freeppId, text(main, R.id.pv_account));
		assertEquals("CID：" + SharedPreferencesUtils.getLocalCid(app), text(main, R.id.cv_account));
	}

	@Test
	public void loginRefusesEmptyLongAndUnboundAccounts() {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.btn_login);
		settle();
		// Logging in with an empty account shows no dialog and starts no screen.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(nextStarted());

		// eleven three-byte characters are 33 bytes
		type(login, R.id.et_account, "一二三四五六七八九十一");
		click(login, R.id.btn_login);
		// The 33-byte name is over the 32-byte limit that the toast states.
		waitUntil(() -> "账号最大长度为32字节，请重新输入！".equals(toast()));

		// An account the engine does not bind gives a failure toast and leaves no stored account.
		type(login, R.id.et_account, "bad,name");
		click(login, R.id.btn_login);
		waitUntil(() -> "登录失败（该账号对应的freepp为null）".equals(toast()));
		assertNull(nextStarted());
		assertNull(SharedPreferencesUtils.getAccount(app));
	}

	@Test
	public void mainScreenOpensCallAndChat() {
		MainActivity main = login("alice");
		// Row 0 starts the call screen and row 1 the chat screen; nextStarted reads each intent
		// without opening the screen.
		clickItem(main, R.id.lv, 0);
		assertEquals(CallActivity.class.getName(), nextStarted().getComponent().getClassName());
		clickItem(main, R.id.lv, 1);
		assertEquals(ChatNagavige.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void logoutClearsAccountAndReturnsToLogin() {
		MainActivity main = login("alice");
		// btn_reset logs out: it clears the stored account and id, unbinds the SDK, finishes the
		// main screen and starts the login screen.
		click(main, R.id.btn_reset);
		awaitNext(LoginActivity.class);
		assertNull(SharedPreferencesUtils.getAccount(app));
		assertNull(SharedPreferencesUtils.getFreeppId(app));
		assertEquals("", FreeppSDK.getInstance().GetLocalPid());
		assertTrue(main.isFinishing());
	}
}
