/*
 * Covers one-to-one chat between the logged-in account and a Peer: text both ways with message
 * statuses, file attachments both ways, and the refusals for an empty account or a missing file.
 * The static helpers rows, file and pickFile are shared with the group chat tests, so their row
 * format and chooser handling apply there too.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarovex.freeppsdk.FreeppSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** One-to-one text and file chat. */
public class ChatTest extends AppTestBase {

	/** Each chat entry as "name|status or progress". */
	static List<String> rows(Activity chat) {
		// Each row view comes from the adapter, not the list's visible children, so rows that are
		// not laid out still count; a row named hello with progress 0 reads "hello|0".
		ListView list = (ListView) chat.findViewById(android.R.id.list);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.tv_progress)).getText());
		}
		return rows;
	}

	static File file(String name, String content) throws Exception {
		// Files go into the application cache dir and an existing file of the same name is
		// overwritten with the UTF-8 bytes.
		File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** Picks a file through the chooser the file button opens. */
	static void pickFile(Activity chat, String path) {
		click(chat, R.id.btn_send_file);
		// The click must have started a chooser for a result; the path is handed back as a file
		// URI with RESULT_OK even if no such file exists, which the missing-file test relies on.
		ShadowActivity.IntentForResult chooser = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		shadowOf(chat).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
	}

	private SingleChatActivity openChat(String account) {
		ChatNagavige nav = open(ChatNagavige.class, null);
		type(nav, R.id.et_account, account);
		clickItem(nav, R.id.lv, 0);
		return awaitNext(SingleChatActivity.class);
	}

	@Test
	public void textsGoBothWaysWithResultAndReceipts() throws Exception {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		SingleChatActivity chat = openChat("bob");
		assertEquals(bob.id, chat.getIntent().getStringExtra("freepp_id"));

		type(chat, R.id.edit_add_text, "hello");
		click(chat, R.id.btn_send);
		JSONObject got = bob.await("message", "textContent", "hello");
		assertEquals(aliceId, got.getString("srcFreeppID"));
		waitUntil(() -> rows(chat).contains("hello|0"));
		String msgId = got.getString("messageID");
		bob.jni.reportMessageStatus(aliceId, msgId, 1);
		// After bob reports status 1 for the message, a row keyed by the message id with progress
		// 0 must appear.
		waitUntil(() -> rows(chat).contains(msgId + "|0"));

		String reply = bob.jni.sendMessage(aliceId, "text/plain", "hi", "", "");
		// Bob's reply shows with his pid as prefix, and the app sends back status 1 and then
		// status 2 for it.
		waitUntil(() -> rows(chat).contains(bob.id + ":hi|0"));
		assertEquals(reply, bob.await("message", "messageStatus", 1).getString("messageID"));
		assertEquals(reply, bob.await("message", "messageStatus", 2).getString("messageID"));
	}

	@Test
	public void filesGoBothWaysWithProgress() throws Exception {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		SingleChatActivity chat = openChat("bob");
		File photo = file("photo.jpg", "jpeg bytes");
		pickFile(chat, photo.getPath());
		assertEquals(photo.getPath(), text(chat, R.id.userText));
		type(chat, R.id.edit_add_text, "my photo");
		click(chat, R.id.btn_send);
		// A file message shows the path and the typed text on two lines of one row, and the upload
		// bar reads 0.
		waitUntil(() -> rows(chat).contains(photo.getPath() + "\nmy photo|0"));
		assertEquals(0, ((ProgressBar) chat.findViewById(R.id.uploadBar)).getProgress());
		JSONObject got = bob.await("message", "mimeType", "image/jpeg");
		File copy = new File(app.getCacheDir(), "copy.jpg");
		assertEquals(0, bob.jni.downloadMessageAttachment(got.getString("messageID"), 0, copy.getPath()));
		assertEquals("jpeg bytes", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));

		File doc = file("notes.pdf", "pdf bytes");
		bob.jni.sendMessage(aliceId, "application/pdf", "notes", doc.getPath(), "");
		// An incoming attachment is saved under freeppsdk in external storage with its original
		// name, and its bytes must match what bob sent.
		String saved = Environment.getExternalStorageDirectory().getAbsolutePath() + "/freeppsdk/notes.pdf";
		waitUntil(() -> rows(chat).contains(saved + "\nnotes|0"));
		assertEquals("pdf bytes", new String(Files.readAllBytes(new File(saved).toPath()), StandardCharsets.UTF_8));
		assertEquals(0, ((ProgressBar) chat.findViewById(R.id.downloadBar)).getProgress());
	}

	@Test
	public void chatRefusesEmptyAccountAndMissingFile() throws Exception {
		login("alice");
		Peer bob = new Peer("bob");
		ChatNagavige nav = open(ChatNagavige.class, null);
		clickItem(nav, R.id.lv, 0);
		assertEquals("请输入对方账户", toast());

		SingleChatActivity chat = openChat("bob");
		pickFile(chat, new File(app.getCacheDir(), "gone.jpg").getPath());
		click(chat, R.id.btn_send);
		// Pending work is settled before checking, so an empty list and no message at bob mean the
		// send of a missing file was dropped.
		settle();
		assertTrue(rows(chat).isEmpty());
		assertNull(bob.last("message", null, null));
	}
}
