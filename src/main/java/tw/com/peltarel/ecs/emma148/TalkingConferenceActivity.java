/*
 * Runs the screen for an audio conference, either as the host (isComere 1) or as an invited
 * participant. onCreate reads the role, conference id and invitee arrays from the launching
 * Intent, seeds maps with one status text per invitee, and registers simpleEventListener with the
 * application. SDK conference events update maps through that listener and post a
 * WHAT_ACCOUNT_STATUS message to handler, which redraws the status list. handler also takes
 * QUERY_APP_ACCOUNT_SUCCESS results carrying an account-to-id map and calls joinConference for
 * them. Buttons act on the space-separated ids typed into accountEditText, and every closing path
 * clears MyApplication.isTalking before finish().
 */
package tw.com.peltarel.ecs.emma148;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.util.Print;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TalkingConferenceActivity extends BaseActivity {
    private static final String TAG = TalkingConferenceActivity.class.getSimpleName();
    private EditText accountEditText;
    private TextView callStatusTextView;
    private TextView accountsTextView;
    private String m_callId;
    private int mute = 1;
    /**
     * Audio output mode, 0 or 1, passed to setAudioOutput. The speaker button toggles it, and
     * setOnListener resets it to 0.
     */
    private int speaker = 0;
    /**
     * Only the value 3 seeds Initiate rows in onCreate and lets handler call joinConference; any
     * other value skips both.
     */
    private int mediatype = 3;
    /**
     * 1 when opened as host. It picks the host branch in onCreate and hangupConference instead of
     * ctrlConference when ending the whole conference.
     */
    private int isComere = 0;
    /**
     * 1 enables auto-answer, mute, unmute and refresh. Hangup paths reset it to 0.
     */
    private int isConference = 0;
    private String audioConferenceId;
    private String[] accounts;
    private String[] accountsId;
    /**
     * Starts as the length of accountsId for a host, or 1 otherwise, and grows by the number of
     * ids joined through handler.
     */
    private int participantCount = 0;
    /**
     * Key is an account or id, value is its status text. It is written by onCreate, handler and
     * the event listener, and each redraw lists every entry in the HashMap's own order.
     */
    private Map<String, String> maps = new HashMap<String, String>();

    /**
     * Must differ from the other what codes handler checks, or status redraws would fall into
     * another branch.
     */
    private final int WHAT_ACCOUNT_STATUS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking_conference);
        accountEditText = (EditText) findViewById(R.id.et_account);
        callStatusTextView = (TextView) findViewById(R.id.tv_status);
        accountsTextView = (TextView) findViewById(R.id.tv_accounts);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras give a non-host, non-conference screen with mediatype 3.
            isComere = intent.getIntExtra("isComere", 0);
            isConference = intent.getIntExtra("isConference", 0);
            mediatype = intent.getIntExtra("mediatype", 3);

            if (isComere == 1) {//主持人
                audioConferenceId = intent.getStringExtra("audio_conference_id");
                // accounts and accountsId are parallel. accountsId[i] is the id found for
                // accounts[i], or empty when none was found.
                accounts = intent.getStringArrayExtra("accounts");
                accountsId = intent.getStringArrayExtra("accountsId");
            } else {//非主持人
                audioConferenceId = intent.getStringExtra("audio_conference_id");
                m_callId = intent.getStringExtra("call_id");
            }
        }
        // Only the host branch fills accounts, so a participant always ends with participantCount
        // 1.
        if (accounts != null) {
            StringBuffer accountsStr = new StringBuffer();
            // The loop runs over accountsId but also reads accounts[i], so accounts must be at
            // least as long as accountsId.
            participantCount = accountsId.length;
            for (int i = 0; i < participantCount; i++) {
                // Example: accounts {"a","b"} with accountsId {"","x"} puts a→用户不存在 and
                // x→Initiate. Unknown users are keyed by account, and found users by id.
                if (TextUtils.isEmpty(accountsId[i])) {
                    accountsStr.append(accounts[i] + ":" + "用户不存在" + " \n");
                    maps.put(accounts[i], "用户不存在");
                } else {
                    // For any other mediatype a found id gets no row, though it still counts in
                    // participantCount.
                    if (mediatype == 3) {
                        accountsStr.append(accountsId[i] + ":" + "Initiate" + " \n");
                        maps.put(accountsId[i], "Initiate");
                    }
                }
            }
        } else {
            participantCount = 1;
        }
        setOnListener();

        ((MyApplication) getApplication()).registerEventListener(simpleEventListener);

        // A participant opened for a conference answers the incoming call at once. A non-zero
        // return is failure, so the talking flag is cleared and the screen closes.
        if (isConference == 1 && isComere == 0) {
            int iret = FreeppSDK.getInstance().answerCall(m_callId);
            Log.i(TAG, "answer call = " + iret);
            if (iret != 0) {
                Log.i(TAG, "answer call fail, to finish...");
                MyApplication.isTalking = false;
                finish();
            }
        }
    }

    /**
     * 结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // WHAT_ACCOUNT_STATUS replaces the status text with msg.obj. QUERY_APP_ACCOUNT_SUCCESS
            // carries a Map of account to ID, QUERY_APP_ACCOUNT_FAILED shows a toast, and every other
            // value shows the generic toast.
            if (msg.what == WHAT_ACCOUNT_STATUS) {
                String accStatus = (String) msg.obj;
                accountsTextView.setText(accStatus);
            } else if (msg.what == QUERY_APP_ACCOUNT_SUCCESS) {
                // The sender must put a Map<String,String> in obj; any other type throws
                // ClassCastException here.
                Map<String, String> dstIDs = (Map<String, String>) msg.obj;
                String[] dst = new String[dstIDs.size()];
                String[] accounts = new String[dstIDs.size()];
                // The pairing dst[i] with accounts[i] relies on keySet and values walking the map
                // in the same order.
                Object[] keys = dstIDs.keySet().toArray();
                Object[] values = dstIDs.values().toArray();
                for (int i = 0; i < dstIDs.size(); i++) {
                    dst[i] = (String) values[i];
                    accounts[i] = (String) keys[i];
                }

                int iRet = 0;
                if (mediatype == 3) {
                    String selfstr = SharedPreferencesUtils.getFreeppId(getApplicationContext());
                    // A non-null return from joinConference counts as success (1), and null counts
                    // as failure (0).
                    iRet = FreeppSDK.getInstance().joinConference(dst, selfstr, mediatype, audioConferenceId, accounts, null) != null ? 1 : 0;
                }
                if (iRet == 0) {
                    Toast.makeText(TalkingConferenceActivity.this, "parameters error", Toast.LENGTH_SHORT).show();
                } else {
                    // Example: 2 participants plus a map of 3 ids gives 5.
                    participantCount = participantCount + dstIDs.size();
                    // The redraw is queued as its own message. maps is not changed here, so it
                    // shows the current statuses again.
                    Message msg1 = handler.obtainMessage();
                    StringBuilder accountsStr = new StringBuilder();
                    Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        String key = entry.getKey();
                        String val = entry.getValue();
                        accountsStr.append(key + ":").append(val + "\n");
                    }
                    msg1.obj = accountsStr.toString();
                    msg1.what = WHAT_ACCOUNT_STATUS;
                    handler.sendMessage(msg1);
                }
            }else if (msg.what==QUERY_APP_ACCOUNT_FAILED){
                Toast.makeText(TalkingConferenceActivity.this,"邀请的用户不存在",Toast.LENGTH_SHORT).show();
            }else {
                showToastMessage("该用户不存在！");
            }
        }
    };

    private void setOnListener() {
        Button invButton = (Button) findViewById(R.id.btn_add);
        invButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConventionerDialog();
            }
        });

        Button muteButton = (Button) findViewById(R.id.btn_mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] accounts;
                if (isConference == 1) {
                    // Example: "u1 u2" is split into {"u1","u2"} and looked up as ids. Accounts
                    // with no id are skipped, and an empty or null result only shows a toast.
                    accounts = accountEditText.getText().toString().trim().split(" ");
                    Map<String, String> map = FreeppSDK.getInstance().queryFreePPIDByAppAccount(accounts);
                    if (map == null || map.size() == 0) {
                        Toast.makeText(TalkingConferenceActivity.this, "users are not freepp account", Toast.LENGTH_SHORT).show();
                    } else {
                        for (String acc : accounts) {
                            String freeppID = map.get(acc);
                            if (freeppID == null) continue;
                            // The mute button sends 1, and the result is only logged.
                            int res = FreeppSDK.getInstance().ctrlConference(audioConferenceId, 1, freeppID);
                            Print.e(TAG, "ctrl conference return:" + res);
                        }
                    }
                }
            }
        });

        Button cancelmuteButton = (Button) findViewById(R.id.btn_cancel_mute);
        cancelmuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] accounts = null;
                if (isConference == 1) {
                    accounts = accountEditText.getText().toString().trim().split(" ");
                    Map<String, String> map = FreeppSDK.getInstance().queryFreePPIDByAppAccount(accounts);
                    if (map == null || map.size() == 0) {
                        Toast.makeText(TalkingConferenceActivity.this, "users are not freepp account", Toast.LENGTH_SHORT).show();
                    } else {
                        for (String acc : accounts) {
                            String freeppID = map.get(acc);
                            if (freeppID == null) continue;
                            // The cancel-mute button sends 2 for each found id, and the result is
                            // ignored.
                            FreeppSDK.getInstance().ctrlConference(audioConferenceId, 2, freeppID);
                        }
                    }
                }
            }
        });

        final Button speakerButton = (Button) findViewById(R.id.btn_speaker);
        // Each screen starts in state 0 with the label 扬声器. State 1 pairs with the label 关闭扬声器,
        // and the click keeps label and state in step.
        speaker = 0;
        FreeppSDK.getInstance().setAudioOutput(speaker);
        speakerButton.setText("扬声器");

        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speaker == 1) {
                    speakerButton.setText("扬声器");
                    speaker = 0;
                } else {
                    speakerButton.setText("关闭扬声器");
                    speaker = 1;
                }
                FreeppSDK.getInstance().setAudioOutput(speaker);
            }
        });

        Button holdButton = (Button) findViewById(R.id.btn_hold);
        holdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        Button kickOutButton = (Button) findViewById(R.id.btn_kick);
        kickOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike mute and cancel mute, kick runs without checking isConference and sends 0
                // for each found id.
                String[] accounts = accountEditText.getText().toString().trim().split(" ");
                Map<String, String> map = FreeppSDK.getInstance().queryFreePPIDByAppAccount(accounts);
                if (map == null || map.size() == 0) {
                    Toast.makeText(TalkingConferenceActivity.this, "users are not freepp account", Toast.LENGTH_SHORT).show();
                } else {
                    for (String acc : accounts) {
                        String freeppID = map.get(acc);
                        if (freeppID == null) continue;
                        FreeppSDK.getInstance().ctrlConference(audioConferenceId, 0, freeppID);
                    }

                }
            }
        });

        Button refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConference == 1) {
                    // The return value of listConference is ignored.
                    FreeppSDK.getInstance().listConference(audioConferenceId);
                }
            }
        });

        Button hangupButton = (Button) findViewById(R.id.btn_hangup);
        hangupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The conference id, not m_callId, is passed. Only -53 keeps the screen open with
                // a toast, and any other return, including other errors, closes it.
                int ret = FreeppSDK.getInstance().hangupCall(audioConferenceId);
                if (ret == -53) {
                    Toast.makeText(TalkingConferenceActivity.this, "主持人不可以挂断自己", Toast.LENGTH_SHORT).show();
                } else {
                    isConference = 0;
                    MyApplication.isTalking = false;
                    finish();
                }
            }
        });

        Button hangupConferenceButton = (Button) findViewById(R.id.btn_hangup_conference);
        hangupConferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty conference id makes the button do nothing.
                if (audioConferenceId.length() == 0) {
                } else {
                    // Runs on a worker thread. The host ends the whole conference, while a
                    // participant sends ctrlConference with 0 and "ALL". The screen closes
                    // whatever the result.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (isComere == 1) {
                                FreeppSDK.getInstance().hangupConference(audioConferenceId);
                            } else {
                                FreeppSDK.getInstance().ctrlConference(audioConferenceId, 0, "ALL");
                            }

                            MyApplication.isTalking = false;
                            finish();
                        }
                    }).start();
                }


            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((MyApplication) getApplication()).unRegisterEventListener(simpleEventListener);
    }

    /**
     * 添加与会者
     */
    private void addConventionerDialog() {
        // Trimmed text is split on single spaces, so "a b c d" gives 4 entries and is refused. An
        // empty field gives one empty entry and passes the check, and double spaces add empty
        // entries.
        String[] accounts = accountEditText.getText().toString().trim().split(" ");
        if (accounts.length <= 0 || accounts.length > 3) {
            showToastMessage("输入的账户格式有误，请用空格分隔,并且与会者对多3人");
        } else {
            // Every entry starts unselected. handler is passed along so the dialog can reach this
            // screen's message handling.
            boolean[] defaultSelectedStatus = new boolean[accounts.length];
            showCheckboxDialog(accounts, defaultSelectedStatus, handler);
            // The field is cleared right after the dialog is shown.
            accountEditText.setText("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the screen can only be left through the hangup buttons or a hangup
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private SimpleEventListener simpleEventListener = new SimpleEventListener() {
        @Override
        public void onConferenceStateEvent(String conferenceId, String callId, String callerId, int state, int reason) {
            Log.d(TAG, "onConferenceStateEvent: " + conferenceId + " callId: " + callId + " callerId:" + callerId + " state: " + state + " reason: " + reason);
            // Events with a null conference id are handled as if they belong to this conference.
            if (conferenceId == null || conferenceId.equals(audioConferenceId)) {
                Message msg = handler.obtainMessage();
                StringBuilder accountsStr = new StringBuilder();
                // State 1 marks callerId Initiate and starts ringback. State 2 gives Answer and
                // stops it, 3 gives "Hangup:"+reason, 4 gives mute and 5 gives Answer. After each
                // update every entry of maps is listed as "key:value" lines.
                switch (state) {
                    case 1:
                        // 正在响铃
                        CallAudioHelper.startRingback();
                        maps.put(callerId, "Initiate");
                        Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, String> entry = iter.next();
                            String key = entry.getKey();
                            String val = entry.getValue();
                            accountsStr.append(key + ":").append(val + "\n");
                        }
                        msg.obj = accountsStr.toString();
                        msg.what = WHAT_ACCOUNT_STATUS;
                        break;
                    case 2:
                        CallAudioHelper.stopRingback();
                        maps.put(callerId, "Answer");
                        Iterator<Map.Entry<String, String>> iter1 = maps.entrySet().iterator();
                        while (iter1.hasNext()) {
                            Map.Entry<String, String> entry = iter1.next();
                            String key = entry.getKey();
                            String val = entry.getValue();
                            accountsStr.append(key + ":").append(val + "\n");
                        }
                        msg.obj = accountsStr.toString();
                        msg.what = WHAT_ACCOUNT_STATUS;
                        break;
                    case 3:
                        CallAudioHelper.stopRingback();
                        maps.put(callerId, "Hangup:" + reason);
                        Iterator<Map.Entry<String, String>> iter2 = maps.entrySet().iterator();
                        while (iter2.hasNext()) {
                            Map.Entry<String, String> entry = iter2.next();
                            String key = entry.getKey();
                            String val = entry.getValue();
                            accountsStr.append(key + ":").append(val + "\n");
                        }
                        msg.obj = accountsStr.toString();
                        msg.what = WHAT_ACCOUNT_STATUS;

                        // The screen closes only when the party that hung up is this user's own id
                        // or the conference id itself.
                        if (callerId.equals(SharedPreferencesUtils.getFreeppId(getApplicationContext())) || callerId.equals(conferenceId)) {
                            isConference = 0;
                            MyApplication.isTalking = false;
                            finish();
                        }
                        break;
                    case 4:
                        maps.put(callerId, "mute");
                        Iterator<Map.Entry<String, String>> iter3 = maps.entrySet().iterator();
                        while (iter3.hasNext()) {
                            Map.Entry<String, String> entry = iter3.next();
                            String key = entry.getKey();
                            String val = entry.getValue();
                            accountsStr.append(key + ":").append(val + "\n");
                        }
                        msg.obj = accountsStr.toString();
                        msg.what = WHAT_ACCOUNT_STATUS;
                        break;
                    case 5:
                        maps.put(callerId, "Answer");
                        Iterator<Map.Entry<String, String>> iter4 = maps.entrySet().iterator();
                        while (iter4.hasNext()) {
                            Map.Entry<String, String> entry = iter4.next();
                            String key = entry.getKey();
                            String val = entry.getValue();
                            accountsStr.append(key + ":").append(val + "\n");
                        }
                        msg.obj = accountsStr.toString();
                        msg.what = WHAT_ACCOUNT_STATUS;
                        break;
                    // For other states msg keeps what 0 and a null obj, and is still sent below.
                    default:
                        break;
                }
                // handler was created with the activity on its main thread, so the TextView update
                // runs there even if the event arrives on another thread.
                handler.sendMessage(msg);
            }
        }
    };
}
