/*
 * Creates and enters chat groups from ChatNagavige and exchanges group messages with Peer
 * accounts. Groups the app makes are checked at the peers through message events carrying groupID,
 * invitor and joined pids; groups a peer makes are checked through the intent the app starts with
 * msg_group_id and the toasts the group screen shows. Chat rows, files and the chooser come from
 * the ChatTest helpers.
 */
package tw.com.peltarel.ecs.emma148;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppstreamsdk.impl.FreeppStreamSDKImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Creating and entering groups, and group chat. */
public class GroupChatTest extends AppTestBase {

	/**
	 * Row 1 of the navigator creates a group from the typed accounts once pick ticks the chosen
	 * rows.
	 */
	private MultiChatActivity createGroup(String accounts, int... rows) {
		ChatNagavige nav = open(ChatNagavige.class, null);
		type(nav, R.id.et_account, accounts);
		clickItem(nav, R.id.lv, 1);
		pick(rows);
		return awaitNext(MultiChatActivity.class);
	}

	@Test
	public void createdGroupOpensAndMembersAreInvited() throws Exception {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		Peer carol = new Peer("carol");
		MultiChatActivity group = createGroup("bob carol", 0, 1);
		String groupId = text(group, R.id.tv_groupid);
		JSONObject joined = bob.await("message", "groupID", groupId);
		assertEquals(aliceId, joined.getString("invitorFreePPID"));
		// One invitation lists all joined pids, so bob's copy also names carol.
		assertTrue(joined.getString("arrayJoinFreePPID").contains(carol.id));
		carol.await("message", "groupID", groupId);
		settle();
		// Both reads take the latest toast, which must start with the group id and ":grouptest:"
		// and also contain bob's pid.
		assertTrue(toast().startsWith(groupId + ":grouptest:"));
		assertTrue(toast().contains(bob.id));
	}

	@Test
	public void memberPhoneOpensGroupAndShowsInvitation() {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		open(ChatNagavige.class, null);
		String first = bob.jni.createGroupChat("bobs", aliceId);
		// A group bob creates with alice makes the app start a group screen carrying the new id,
		// without any click.
		Intent firstIntent = awaitStarted();
		assertEquals(first, firstIntent.getStringExtra("msg_group_id"));
		ActivityController<MultiChatActivity> group = Robolectric.buildActivity(MultiChatActivity.class, firstIntent)
				.setup();
		assertEquals(first, text(group.get(), R.id.tv_groupid));

		String second = bob.jni.createGroupChat("more", aliceId);
		// A later group reaches the open screen as a new intent and shows an invitation toast with
		// alice's pid in braces; an intent with no joined list gives empty braces.
		group.newIntent(awaitStarted());
		assertEquals(bob.id + " 邀请：{" + aliceId + "} 加入群: " + second, toast());
		group.newIntent(new Intent().putExtra("msg_group_id", second).putExtra("invitor", bob.id));
		assertEquals(bob.id + " 邀请：{} 加入群: " + second, toast());

		// a join event without its create time still opens the group
		FreeppStreamSDKImpl.getInstanceInternalUse().onReceiveMessageEvent("{\"type\":1,\"groupID\":\"g9\",\"invitorFreePPID\":\""
				+ bob.id + "\",\"arrayJoinFreePPID\":\"" + aliceId + "\"}");
		// onReceiveMessageEvent is called directly with the JSON text, so only the app's handling
		// of the event is exercised.
		assertEquals("g9", awaitStarted().getStringExtra("msg_group_id"));
	}

	@Test
	public void enteringGroupChecksItExistsAndUserIsMember() {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		String mine = bob.jni.createGroupChat("with alice", aliceId);
		String notMine = bob.jni.createGroupChat("without alice", "");
		ChatNagavige nav = open(ChatNagavige.class, null);
		settle();
		// Bob's groups may already have started screens, and clearing them keeps awaitNext from
		// returning a stale one.
		shadowOf(app).clearNextStartedActivities();
		type(nav, R.id.et_account, "g404");
		// Row 2 enters a group by id: an unknown id and a group without alice give two different
		// toasts, and only alice's own group opens.
		clickItem(nav, R.id.lv, 2);
		waitUntil(() -> "群组不存在。。。".equals(toast()));
		type(nav, R.id.et_account, notMine);
		clickItem(nav, R.id.lv, 2);
		waitUntil(() -> "请确认是否已加入该群组中。。。".equals(toast()));
		type(nav, R.id.et_account, mine);
		clickItem(nav, R.id.lv, 2);
		assertEquals(mine, awaitNext(MultiChatActivity.class).getIntent().getStringExtra("msg_group_id"));
	}

	@Test
	public void groupChatSendsAddsMembersAndLeaves() throws Exception {
		login("alice");
		String aliceId = FreeppSDK.getInstance().GetLocalPid();
		Peer bob = new Peer("bob");
		Peer carol = new Peer("carol");
		ChatNagavige nav = open(ChatNagavige.class, null);
		type(nav, R.id.et_account, "bob carol");
		clickItem(nav, R.id.lv, 1);
		pick(0, 1);
		MultiChatActivity group = awaitNext(MultiChatActivity.class);
		String groupId = text(group, R.id.tv_groupid);

		type(group, R.id.edit_add_text, "hi all");
		click(group, R.id.btn_send);
		assertEquals(groupId, bob.await("message", "textContent", "hi all").getString("groupID"));
		carol.await("message", "textContent", "hi all");
		waitUntil(() -> ChatTest.rows(group).contains("hi all|0"));
		bob.jni.sendGroupMessage(groupId, "text/plain", "hello group", "", "");
		waitUntil(() -> ChatTest.rows(group).contains(bob.id + ":hello group|0"));

		File photo = ChatTest.file("group.png", "png bytes");
		ChatTest.pickFile(group, photo.getPath());
		click(group, R.id.btn_send);
		assertEquals(groupId, carol.await("message", "mimeType", "image/png").getString("groupID"));
		File slides = ChatTest.file("slides.ppt", "ppt bytes");
		carol.jni.sendGroupMessage(groupId, "application/vnd.ms-powerpoint", "deck", slides.getPath(), "");
		waitUntil(() -> ChatTest.rows(group).stream().anyMatch(r -> r.endsWith("/freeppsdk/slides.ppt\ndeck|0")));

		Peer dave = new Peer("dave");
		Peer erin = new Peer("erin");
		click(group, R.id.btn_join);
		// The join screen is opened with the intent the group screen started for a result, and its
		// result intent is handed back so that the group invites dave and erin.
		ShadowActivity.IntentForResult request = shadowOf(group).getNextStartedActivityForResult();
		JoinActivity join = open(JoinActivity.class, request.intent);
		click(join, R.id.btn_sure);
		// An empty field and an account that is not registered are both refused with toasts before
		// any result is set.
		assertEquals("empty", toast());
		type(join, R.id.tv_numbers, "nobody");
		click(join, R.id.btn_sure);
		assertEquals("users are not freepp account", toast());
		type(join, R.id.tv_numbers, "dave erin");
		click(join, R.id.btn_sure);
		assertEquals(Activity.RESULT_OK, shadowOf(join).getResultCode());
		shadowOf(group).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(join).getResultIntent());
		assertEquals(aliceId, dave.await("message", "groupID", groupId).getString("invitorFreePPID"));
		erin.await("message", "groupID", groupId);

		bob.jni.leaveGroupChat(groupId);
		waitUntil(() -> toast().startsWith("{ [" + bob.id + "] 离开群：" + groupId));
		// Leaving finishes the group screen at once, carol sees alice in arrayLeaveFreePPID, and
		// the navigator stays open.
		click(group, R.id.btn_left);
		assertEquals("退群成功", toast());
		assertTrue(group.isFinishing());
		assertEquals(groupId, carol.await("message", "arrayLeaveFreePPID", aliceId).getString("groupID"));
		waitUntil(() -> toast().startsWith("{ [" + aliceId + "] 离开群：" + groupId));
		assertTrue(!nav.isFinishing());
	}
}
