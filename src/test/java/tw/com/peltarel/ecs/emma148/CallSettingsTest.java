/*
 * Checks that the call screen's radio buttons write the conference-mode and video-sending
 * parameters into the shared FreeppSDK instance, and that an audio mode picked on the
 * compatibility list is stored and then shown on the call screen when it resumes.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.quarovex.freeppsdk.FreeppSDK;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The call settings and the audio mode. */
public class CallSettingsTest extends AppTestBase {

	@Test
	public void radioGroupsSetConferenceModeAndVideoSending() {
		login("alice");
		CallActivity call = open(CallActivity.class, null);
		FreeppSDK sdk = FreeppSDK.getInstance();
		assertEquals("1", sdk.getParameter("video_conference_mode"));
		assertEquals("1", sdk.getParameter("auto_send_video"));
		click(call, R.id.rCompereMode);
		assertEquals("2", sdk.getParameter("video_conference_mode"));
		click(call, R.id.rManualMode);
		assertEquals("1", sdk.getParameter("video_conference_mode"));
		click(call, R.id.rVDManuMode);
		assertEquals("0", sdk.getParameter("auto_send_video"));
		click(call, R.id.rVDAutoMode);
		assertEquals("1", sdk.getParameter("auto_send_video"));
	}

	@Test
	public void pickedAudioModeIsSavedAndShown() {
		login("alice");
		// Built through a controller so the test can pause the call screen while the list screen
		// is open and resume it afterwards, after which the audio label is read again.
		ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class).setup();
		CallActivity call = controller.get();
		assertEquals(app.getString(R.string.STR_AUDIO_MODE_1), text(call, R.id.tv_audio));

		click(call, R.id.layout_audio);
		Intent intent = nextStarted();
		ActivityController<AudioCompatibilityListActivity> list = Robolectric
				.buildActivity(AudioCompatibilityListActivity.class, intent).setup();
		controller.pause();
		// List row 2 is stored as parameter "2" and later shown as STR_AUDIO_MODE_3, so the
		// parameter equals the row index while the label numbering is one higher.
		clickItem(list.get(), R.id.adio_tip_listview, 2);
		assertEquals("2", FreeppSDK.getInstance().getParameter("key.audio.mode"));
		click(list.get(), R.id.iv_back);
		list.pause().stop().destroy();
		assertEquals(app.getString(R.string.STR_AUDIO_MODE_HINT), toast());

		controller.resume();
		assertEquals(app.getString(R.string.STR_AUDIO_MODE_3), text(call, R.id.tv_audio));
	}
}
