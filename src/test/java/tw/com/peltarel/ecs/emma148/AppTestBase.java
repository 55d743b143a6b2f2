/*
 * Base for the app's Robolectric tests. startApp resets shared call state, gives every MediaPlayer
 * source a known clip, and starts the loader service with the intent MyApplication sent, so engine
 * events reach the app. The helpers drive screens through real intents and views, run the main
 * looper, and poll with waitUntil for work done on other threads. Peer records every engine event
 * as a kind and JSON pair so a test can look it up later.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quarovex.freeppmobile.jni.FreePPJNI;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the app as a user does: MyApplication has booted, the loader service it started runs, and
 * screens open from the intents the app starts. A Peer is the other person, a second engine
 * device in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected MyApplication app;
	protected Intent loaderIntent;

	@Before
	public void startApp() {
		// isTalking is static and outlives a single test, so it is reset before each one.
		MyApplication.isTalking = false;
		app = (MyApplication) RuntimeEnvironment.getApplication();
		// every sound the app plays is a short clip the media player knows
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Takes the service intent that MyApplication started at boot, which is the loader's start
		// command.
		loaderIntent = shadowOf(app).getNextStartedService();
		// Runs create and onStartCommand by hand, because Robolectric records started services
		// without running them.
		Robolectric.buildService(FreeppSDKLoaderService.class, loaderIntent).create().startCommand(0, 1);
	}

	/**
	 * Runs the main looper, lets its clock go on in steps shorter than the engine's network delay,
	 * and waits for the app's threads, until the condition holds.
	 */
	protected static void waitUntil(Callable<Boolean> condition) {
		// Gives up after ten seconds of real time.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				// Runs the due main-thread tasks before each check, so results posted to handlers
				// are visible.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					fail("condition not met in time");
				}
				// Moving the looper clock on by 10 ms releases delayed posts, and the short real
				// sleep gives other threads time to work.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(2);
			}
		} catch (Exception e) {
			// fail throws an Error, which passes through uncaught; any Exception from the
			// condition is wrapped so that the test fails.
			throw new AssertionError(e);
		}
	}

	/** Lets the app and the engine finish what they are doing. */
	protected static void settle() {
		waitUntil(new Callable<Boolean>() {
			int steps;

			@Override
			public Boolean call() {
				// Counts its own calls, so settle returns on the 31st check, after about 30 looper
				// steps of 10 ms each.
				return ++steps > 30;
			}
		});
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup takes the new activity through create, start, resume and visible before it is
		// returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the screen the app started last, which must be cls. */
	protected <T extends Activity> T next(Class<T> cls) {
		Intent intent = nextStarted();
		assertNotNull("no screen started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	protected Intent nextStarted() {
		// Each call consumes one recorded intent, so a second call gives the next one or null.
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the app to start a screen and gives its intent. */
	protected Intent awaitStarted() {
		// peek leaves the intent in place for nextStarted to take.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return nextStarted();
	}

	/** Waits for the app to start the screen cls and opens it. */
	protected <T extends Activity> T awaitNext(Class<T> cls) {
		Intent intent = awaitStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/** Logs in through LoginActivity, destroys the finished login screen and returns the main screen. */
	protected MainActivity login(String account) {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		type(login.get(), R.id.et_account, account);
		click(login.get(), R.id.btn_login);
		MainActivity main = awaitNext(MainActivity.class);
		// Destroying the controller runs the login screen's teardown before the test goes on.
		login.destroy();
		return main;
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling after the click runs whatever the handler posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void clickItem(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		// Builds a row view from the adapter to pass in as the clicked item.
		View item = list.getAdapter().getView(position, null, list);
		list.performItemClick(item, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Ticks the given rows of the open multi-choice dialog and presses OK. */
	protected static void pick(int... rows) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int row : rows) {
			// Each click toggles the check on that row of the dialog's list.
			dialog.getListView().performItemClick(null, row, row);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		// Empty text stands for no toast yet, so callers can compare without checking for null.
		return text == null ? "" : text;
	}

	/** The other person: an engine device of its own, bound to its account. */
	protected static class Peer implements FreePPJNI.StatusListener {
		/**
		 * Each Peer has its own engine instance, separate from the app's SDK.
		 */
		final FreePPJNI jni = new FreePPJNI();
		/**
		 * A copy-on-write list, so the test can iterate over it while callbacks add events.
		 */
		final List<String[]> events = new CopyOnWriteArrayList<>();
		final String id;
		boolean gsmCalling;

		Peer(String account) {
			// Registers itself as the listener before binding, so events caused by the bind are
			// recorded.
			jni.initialize(this, null, 0, 0, "111", "1.0.0.10");
			// The bound id is kept so tests can compare it with the app's ids.
			id = jni.bindAppAccount(account, 1, account, "");
		}

		/** The latest event of a kind whose JSON has the given field value, or null. */
		JSONObject last(String kind, String field, Object value) {
			// Searches newest first, so the latest matching event is the one returned.
			for (int i = events.size() - 1; i >= 0; i--) {
				String[] e = events.get(i);
				if (e[0].equals(kind)) {
					try {
						JSONObject o = new JSONObject(e[1]);
						// A null field matches any event of the kind. The value is compared as
						// text, so 3 and "3" both match.
						if (field == null || String.valueOf(value).equals(o.optString(field))) {
							return o;
						}
					} catch (JSONException ex) {
						throw new AssertionError(ex);
					}
				}
			}
			return null;
		}

		JSONObject await(String kind, String field, Object value) {
			waitUntil(() -> last(kind, field, value) != null);
			// Looks the event up again after the wait, because the waiting lambda's result is
			// discarded.
			return last(kind, field, value);
		}

		private void add(String kind, String json) {
			events.add(new String[] { kind, json });
		}

		@Override public void onSystemEvent(String e) { add("system", e); }
		@Override public void onReceiveMessageEvent(String e) { add("message", e); }
		@Override public void onReceiveCallEvent(String e) { add("call", e); }
		@Override public void onCallStateEvent(String e) { add("state", e); }
		@Override public void onSendSignal(String e) { add("signal", e); }
		@Override public void onDownloadThumbnailImageEvent(String e) { add("thumb", e); }
		@Override public void onDownloadThumbnailImageProgressEvent(String e) { add("thumbProgress", e); }
		@Override public void onDownloadMessageAttachmentEvent(String e) { add("download", e); }
		@Override public void onDownloadMessageAttachmentProgressEvent(String e) { add("downloadProgress", e); }
		@Override public void onSendMessageEvent(String e) { add("sent", e); }
		@Override public void onUploadMessageAttachmentProgressEvent(String e) { add("upload", e); }
		@Override public void onSDKLogEvent(String e) { add("log", e); }
		@Override public void onConferenceStateEvent(String e) { add("conference", e); }
		@Override public void onRemoteVideoStateEvent(String e) { add("video", e); }
		@Override public void onPTTStateEvent(String e) { add("ptt", e); }
		/**
		 * Answers the engine with whatever flag the test has set.
		 */
		@Override public boolean IsGSMCalling() { return gsmCalling; }
	}
}
