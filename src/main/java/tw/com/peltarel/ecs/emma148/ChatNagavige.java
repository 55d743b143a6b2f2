/*
 * Runs a screen whose three list choices start a one-to-one chat, create a group chat from up to
 * three typed accounts, or open an existing group by its id, each only while a network is active.
 * The single and group choices hand account lookups to helpers whose replies reach the handler. On
 * a success message the handler reads the account-to-id map and either opens the single chat or
 * creates a group on a worker thread and opens it. The chatType field, set on each click, tells
 * the handler which path to take. An event listener, registered in onCreate and removed in
 * onDestroy, opens a group chat on join notices and closes the group chat when the local user is
 * among those leaving.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.Group;
import com.quarovex.freeppsdk.JoinGroupMessage;
import com.quarovex.freeppsdk.LeaveGroupMessage;
import com.quarovex.freeppsdk.util.Print;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ChatNagavige extends BaseActivity
{
    private EditText accountEditText;

    private LinearLayout mLLMode;
    /**
     * Account names and their ids from the last success reply, filled side by side so index i of
     * one matches index i of the other; rebuilt by the handler and read by the worker thread that
     * creates the group.
     */
    private ArrayList<String> accounts;
    private ArrayList<String> freeppids;

    private String TAG = getClass().getSimpleName();
    /**
     * Labels for the list; a row's position is used directly as the choice, so their order must
     * match the three constants below.
     */
    private String[] items = { "单方会话", "多方会话", "进入群组" };

    private final int CHAT_SINGLE = 0;
    private final int CHAT_GROUP = 1;
    private final int CHAT_ENTR = 2;

    /**
     * Set on each click and read later by the handler to choose between opening a single chat and
     * creating a group; it keeps its last value until the next click.
     */
    private int chatType = CHAT_SINGLE;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call);
        mLLMode = (LinearLayout) findViewById(R.id.ll_mode);
        mLLMode.setVisibility(View.GONE);
        accountEditText = (EditText) findViewById(R.id.et_account);

        ((MyApplication) getApplication()).registerEventListener(simpleEventListener);

        ListView listView = (ListView) findViewById(R.id.lv);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Every choice is refused with a toast when there is no active network, so no
                // lookup starts offline.
                if (!isNetworkConnected())
                    showToastMessage("当前无网络");
                else
                {
                    String account;
                    // This local array hides the accounts field inside the click handler.
                    String[] accounts;
                    switch (position)
                    {
                    case CHAT_SINGLE:
                        chatType = CHAT_SINGLE;
                        account = accountEditText.getText().toString().trim();
                        if (!TextUtils.isEmpty(account))
                        {
                            // The map holds the typed account with no id yet and is passed on as
                            // the message object.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put(account, null);
                            accounts = new String[] { account };
                            queryFreeppIds(accounts, handler);

                            // This message keeps the default what of 0, and the handler acts only
                            // on QUERY_APP_ACCOUNT_SUCCESS, so this one only dismisses the progress
                            // dialog.
                            Message msg = handler.obtainMessage();
                            msg.obj = map;
                            handler.sendMessage(msg);
                        }
                        else
                            showToastMessage("请输入对方账户");

                        break;
                    case CHAT_GROUP:
                        chatType = CHAT_GROUP;
                        // Accounts are separated by spaces. Empty input yields one empty entry,
                        // which is refused.
                        accounts = accountEditText.getText().toString().trim().split(" +");
                        // Example: "a  b c" splits on runs of spaces into three accounts and is
                        // accepted, while "a b c d" gives four and is refused.
                        if (accounts.length > 0 && accounts.length <= 3 && !TextUtils.isEmpty(accounts[0]))
                        {
                            // All entries start unchecked, since a new boolean array holds false.
                            boolean[] defaultSelectedStatus = new boolean[accounts.length];
                            showCheckboxDialog(accounts, defaultSelectedStatus, handler);
                        }
                        else
                            showToastMessage("输入的账户格式有误，请用空格分隔,并且与会者最多3人");
                        break;
                    case CHAT_ENTR:
                        chatType = CHAT_GROUP;

                        account = accountEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(account))
                            showToastMessage("请输入群组号码");
                        else
                        {
                            // The lookup runs on a worker thread; its result is shown on the main
                            // thread.
                            showProgressDialog(null);
                            final String groupId = account;
                            new Thread(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    final Group group = FreeppSDK.getInstance().getGroupChatInfo(groupId);
                                    runOnUiThread(new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                            hideProgressDialog();
                                            // A null group, or one with no id, is treated as a
                                            // group that does not exist.
                                            if (group == null || group.getGroupId() == null)
                                                Toast.makeText(ChatNagavige.this, "群组不存在。。。", Toast.LENGTH_SHORT).show();
                                            else
                                            {
                                                Set<String> memberList = group.getMemberList();
                                                String userFreeppID = SharedPreferencesUtils.getFreeppId(
                                                        getApplicationContext());
                                                // The group opens only when the stored id of this
                                                // user is among its members.
                                                if (!memberList.contains(userFreeppID))
                                                {
                                                    Toast.makeText(ChatNagavige.this, "请确认是否已加入该群组中。。。",
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                else
                                                {
                                                    Intent intent = new Intent(ChatNagavige.this, MultiChatActivity.class);
                                                    intent.putExtra("msg_group_id", groupId);
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected boolean isNetworkConnected()
    {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // With no active network the manager returns null, which is reported as not connected.
        return mNetworkInfo != null ? mNetworkInfo.isAvailable() : false;
    }

    /**
     * Created with no looper, so it runs messages on the thread that built this activity, the main
     * thread; every message dismisses the progress dialog first, whatever its what.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg)
        {
            hideProgressDialog();
            if (msg.what == QUERY_APP_ACCOUNT_SUCCESS)
            {
                // The object must be a HashMap from account to id, or the cast fails.
                Map<String, String> dstIDs = (HashMap<String, String>) msg.obj;
                // For a single chat the map holds one entry, so its first key and value are the
                // account and its id; with more entries, which pair comes first depends on HashMap
                // order.
                String freeppId = (String) dstIDs.values().toArray()[0];
                String account = (String) dstIDs.keySet().toArray()[0];

                switch (chatType)
                {
                case CHAT_SINGLE:
                    Intent intent = new Intent(ChatNagavige.this, SingleChatActivity.class);
                    intent.putExtra("freepp_id", freeppId);
                    intent.putExtra("account", account);
                    startActivity(intent);
                    break;
                case CHAT_GROUP:
                    accounts = new ArrayList<String>();
                    freeppids = new ArrayList<String>();
                    // Keys and values of the same HashMap iterate in the same order, so keys[i]
                    // pairs with values[i]; the loop below relies on that.
                    Object[] keys = dstIDs.keySet().toArray();
                    Object[] values = dstIDs.values().toArray();

                    for (int i = 0; i < dstIDs.size(); i++)
                    {
                        freeppids.add((String) values[i]);
                        accounts.add((String) keys[i]);
                    }

                    // 创建一个多聊，存储groupid
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            // The group is created off the main thread; the lists are copied to
                            // arrays here, inside the thread.
                            String[] array_accounts = new String[accounts.size()];
                            String[] array_ids = new String[freeppids.size()];
                            freeppids.toArray(array_ids);
                            accounts.toArray(array_accounts);

                            // The id array becomes the members of the new group; a null result
                            // means creation failed.
                            String groupId = FreeppSDK.getInstance().createGroupChat("grouptest", array_ids);
                            // A failed creation is logged and shown, and no group chat opens.
                            if (groupId == null)
                            {
                                Log.e(TAG, "error code : " + FreeppSDK.getInstance().getLastErrorCode());
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        showToastMessage("创建群组失败");
                                    }
                                });
                                return;
                            }

                            // The new screen gets the group id and the account names, in the same
                            // order as the ids used to create it.
                            Intent intent = new Intent(ChatNagavige.this, MultiChatActivity.class);
                            intent.putExtra("msg_group_id", groupId);
                            intent.putExtra("accounts", array_accounts);

                            startActivity(intent);
                        }
                    }.start();
                    break;

                default:
                    break;
                }
            }
        }

    };

    @Override
    protected void onDestroy()
    {
        // Removing the listener here pairs with its registration in onCreate, so events stop
        // reaching this activity once it is gone.
        super.onDestroy();

        ((MyApplication) getApplication()).unRegisterEventListener(simpleEventListener);
    }

    /**
     * Receives SDK events; screen work is moved to the main thread through the handler or
     * runOnUiThread.
     */
    private SimpleEventListener simpleEventListener = new SimpleEventListener() {

        @Override
        public void onReceiveMessageEvent(int action, com.quarovex.freeppsdk.Message message)
        {
            if (message instanceof JoinGroupMessage)
            {
                JoinGroupMessage jgMsg = (JoinGroupMessage) message;
                String group_id = jgMsg.getGroupId();
                String group_name = jgMsg.getGroupName();
                Set<String> group_list = jgMsg.getInvitedList();
                String invitor = jgMsg.getInvitorId();

                // Copies the invited set to an array for the log and for the extra.
                String[] array = new String[group_list.size()];
                group_list.toArray(array);
                Print.e(TAG, "onReceiveMessageEvent { JoinMsg: groupid = " + group_id + " group_name = "
                        + group_name + " invitor = " + invitor + " member=" + Arrays.toString(array) + "}");

                final Intent intent = new Intent(ChatNagavige.this, MultiChatActivity.class);
                intent.putExtra("msg_group_id", group_id);
                intent.putExtra("invitor", invitor);
                intent.putExtra("accounts", array);
                // SINGLE_TOP reuses a group chat screen already on top instead of stacking a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                handler.post(new Runnable() {

                    @Override
                    public void run()
                    {
                        startActivity(intent);
                    }
                });

            }
            else if (message instanceof LeaveGroupMessage)
            {
                LeaveGroupMessage jgMsg = (LeaveGroupMessage) message;
                String group_id = jgMsg.getGroupId();
                Set<String> group_list = jgMsg.getLeavedList();
                final int reason = jgMsg.getLeaveReason();

                String[] array = new String[group_list.size()];
                group_list.toArray(array);
                Print.e(TAG, "onReceiveMessageEvent { LeaveMsg: groupid = " + group_id + " member="
                        + Arrays.toString(array) + " reason: " + reason + "}");
                String members = Arrays.toString(array);
                // Strips the brackets from Arrays.toString: ["p1"] gives "[p1]" then "p1",
                // ["p1","p2"] gives "p1, p2", and an empty list gives "". The local user counts
                // as leaving when its id is one of those, whether split by ", " or ",".
                String member = members.subSequence(1, members.length() - 1).toString();
                Print.e(TAG, "member =" + member);
                // The local id is compared against each leaving member.
                String pid = FreeppSDK.getInstance().GetLocalPid();
                Print.e(TAG, "localPid =" + pid);

                // Whole entries are compared, so a partial match does not count: with pid "p1",
                // the list "p10" gives no match.
                if (Arrays.asList(member.split(",\\s*")).contains(pid))
                {
                    Print.e(TAG, "self leave");
                    // Only the static instance of the group chat screen is finished; the toast
                    // below still shows.
                    MultiChatActivity.instance.finish();
                }
                else
                    Print.e(TAG, "member leave");

                // The notice text is built here, then shown on the main thread, where the toast is
                // made.
                final StringBuilder sb = new StringBuilder();
                sb.append("{ " + Arrays.toString(array));
                sb.append(" 离开群：" + group_id);
                sb.append("离群原因：" + reason);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Toast.makeText(getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };
}
