/*
 * Starts outgoing calls through the SDK. A list picks one of eight call kinds, the text field
 * gives the target accounts or phone number, and two radio groups send conference and video-send
 * settings to the SDK whenever they change. A list click stores the chosen kind in callType and
 * the typed accounts in a_accounts and m_accounts. It then starts an account lookup or opens a
 * selection dialog, and either one later posts a message to handler. handler reads those same
 * fields to place the call, sets MyApplication.isTalking, and opens the matching talking or video
 * screen with the returned call or conference id. For incoming calls that are not missed calls,
 * simpleEventListener hangs up when a call is already marked active and otherwise opens the
 * incoming-call screen.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.ParametersNames;
import com.quarovex.freeppsdk.util.Print;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 发起呼叫
 *
 */
public class CallActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG= CallActivity.class.getSimpleName();
    /**
     * Call kinds. Each value equals the position of its label in items, so the list click position
     * is compared against them directly, and reordering either one breaks the match.
     */
    private final int CALL_AUDIO = 0;
    private final int CALL_VIDEO = 1;
    private final int CALL_AUDIO_CONFERENCE = 2;
    private final int CALL_VIDEO_CONFERENCE = 3;
    private final int CALL_AUDIO_BAND = 4;
    private final int CALL_VIDEO_BAND = 5;
    private final int CALL_AUDIO_TALK = 6;
    private final int CALL_AUDIO_OUTBOUND = 7;
    /**
     * Written as text to the SDK's VIDEO_CONFERENCE_MODE parameter. The manual value is applied
     * once in onCreate, before any radio change.
     */
    private final int CONFERENCE_MODE_MANUAL = 1;
    private final int CONFERENCE_MODE_LESSON = 2;
    /**
     * Set by every list click except the dial item. The handler branches on it later, so it must
     * still hold the kind that started the lookup when the reply message arrives.
     */
    private int callType = CALL_AUDIO;
    private String[] items = { "语音呼叫","视频呼叫","语音会议","视频会议","群组语音","群组视频","讲话组","拨号"};
    private int mConferenceMode = CONFERENCE_MODE_MANUAL;
    /**
     * Becomes 1 for the automatic radio choice and 0 for the manual one. It is sent to the SDK on
     * each change and again in every onResume, and it is passed to the video screen as
     * videoSendMode.
     */
    private int mVDSendMode = 1; // 默认一对一视频发送方式为自动发送

    /**
     * Dial number kept from the click, because the handler reads it only after the route dialog
     * reports back.
     */
    String phone;
    private TextView m_audioTXT;
    /**
     * Accounts typed for the last click, split on single spaces. The handler indexes it in step
     * with defaultSelectedStatus, so both must come from the same click.
     */
    String[] a_accounts = null;
    /**
     * One flag per entry of a_accounts, allocated all false. In the handler, any entry still false
     * removes that account from m_accounts.
     */
    boolean[] defaultSelectedStatus;
    /**
     * Account-to-id map taken from the lookup message. Keys and values are paired by index, which
     * holds because a HashMap's keySet and values iterate in the same order.
     */
    Map<String,String> dstIDs;
    /**
     * Accounts handed to the conference screens. It is rebuilt with empty ids at the end of each
     * click, then trimmed and filled with ids by the handler, and finally sent as the accounts and
     * accountsId extras.
     */
    private Map<String,String> m_accounts = new HashMap<String,String>();
	/**
	 * Reused by the handler for each outgoing screen it starts.
	 */
	Intent intent  = null;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call);
		((MyApplication) getApplication()).registerEventListener(simpleEventListener);

        // Sends the default manual mode so the SDK matches the initial radio state before the user
        // touches it.
        FreeppSDK.getInstance().setParameter(ParametersNames.VIDEO_CONFERENCE_MODE, String.valueOf(mConferenceMode));
        // Declared final so the anonymous list listener below can read it.
        final EditText accountEditText= (EditText) findViewById(R.id.et_account);
        RadioGroup rGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is ignored and the group is asked again. An id matching neither case
                // keeps the previous mode, which is still sent again below.
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                    case R.id.rManualMode:
                        mConferenceMode = CONFERENCE_MODE_MANUAL;
                        break;
                    case R.id.rCompereMode:
                        mConferenceMode = CONFERENCE_MODE_LESSON;
                        break;
                }
                FreeppSDK.getInstance().setParameter(ParametersNames.VIDEO_CONFERENCE_MODE, String.valueOf(mConferenceMode));
            }
        });

        RadioGroup rVDGroup = (RadioGroup) findViewById(R.id.radioVideoSendGroup);
        rVDGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same pattern as the conference group: an unmatched id keeps the old send mode,
                // and that mode is sent again.
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                    case R.id.rVDAutoMode:
                        mVDSendMode = 1;
                        break;
                    case R.id.rVDManuMode:
                        mVDSendMode = 0;
                        break;
                }
                FreeppSDK.getInstance().setParameter(ParametersNames.AUTO_SEND_VDEO_MODE, String.valueOf(mVDSendMode));
            }
        });

        ListView listView = (ListView) findViewById(R.id.lv);  
        listView.setAdapter(new ArrayAdapter<String>(this,  
        		android.R.layout.simple_list_item_1,  
                items));   
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Every kind is blocked without a network, before any field is read or changed.
                if (!isNetworkConnected()) {
                    showToastMessage("当前无网络");
                    return;
                }
                // Cleared first so that kinds which set no accounts leave m_accounts empty after
                // the loop at the end.
                a_accounts = null;
				String account;
				switch (position) {
                    case CALL_AUDIO: // 一对一语音
                        callType = CALL_AUDIO;
                        account = accountEditText.getText().toString()
                                .trim();
                        if (TextUtils.isEmpty(account)) {
                            showToastMessage("请输入对方账户");
                            break;
                        }
                        a_accounts = new String[] { account };
                        // handler is passed in so the lookup reports back to it; the call itself
                        // is placed in the handler, not here.
                        queryFreeppIds(a_accounts, handler);
                        break;

                    case CALL_VIDEO: // 一对一视频
                        // Only the video kind checks the application's init status, and it returns
                        // before callType changes.
                        if (!((MyApplication) getApplication()).getInitStatus()) {
                            showToastMessage("初始化失败");
                            return;
                        }
                        callType = CALL_VIDEO;
                        account = accountEditText.getText().toString()
                                .trim();
                        if (TextUtils.isEmpty(account)) {
                            showToastMessage("请输入对方账户");
                            break;
                        }
                        a_accounts = new String[] { account };
                        queryFreeppIds(a_accounts, handler);
                        break;

                    case CALL_AUDIO_CONFERENCE: // 语音会议
                        callType = CALL_AUDIO_CONFERENCE;
                        account = accountEditText.getText().toString()
                                .trim();
                        // Splits on a single space. "alice bob" gives two accounts, "alice  bob"
                        // gives three with an empty middle one, and an empty field gives one empty
                        // string, which passes the length check below.
                        a_accounts = account.split(" ");
                        // Conferences accept one to three accounts. With four or more only the
                        // format toast shows, yet a_accounts keeps them and the loop at the end
                        // still fills m_accounts.
                        if (a_accounts.length > 0
                                && a_accounts.length <= 3) {
                            defaultSelectedStatus = new boolean[a_accounts.length];
                            showCheckboxDialog(a_accounts,
                                    defaultSelectedStatus, handler);
                        } else {
                            showToastMessage("输入的账户格式有误，请用空格分隔,并且与会者对多3人");
                        }
                        break;
                    case CALL_VIDEO_CONFERENCE: // 视频会议
                        callType = CALL_VIDEO_CONFERENCE;
                        account = accountEditText.getText().toString()
                                .trim();
                        a_accounts = account.split(" ");
                        if (a_accounts.length > 0
                                && a_accounts.length <= 3) {
                            defaultSelectedStatus = new boolean[a_accounts.length];
                            showCheckboxDialog(a_accounts,
                                    defaultSelectedStatus, handler);
                        } else {
                            showToastMessage("输入的账户格式有误，请用空格分隔,并且与会者对多3人");
                        }
                        break;
                    case CALL_AUDIO_BAND: // 群组语音
                        callType = CALL_AUDIO_BAND;
                        account = accountEditText.getText().toString()
                                .trim();
                        a_accounts = account.split(" ");
                        // Group kinds check only for at least one account, with no upper limit.
                        // They use the other checkbox dialog, and the handler later reads a
                        // conferenceid from that dialog's message data.
                        if (a_accounts.length > 0) {
                            defaultSelectedStatus = new boolean[a_accounts.length];
                            showConferenceCheckboxDialog(a_accounts,
                                    defaultSelectedStatus, handler);
                        } else {
                            showToastMessage("输入的账户格式有误，请用空格分隔");
                        }
                        break;
                    case CALL_VIDEO_BAND: // 群组视频
                        callType = CALL_VIDEO_BAND;
                        account = accountEditText.getText().toString()
                                .trim();
                        a_accounts = account.split(" ");
                        if (a_accounts.length > 0) {
                            defaultSelectedStatus = new boolean[a_accounts.length];
                            showConferenceCheckboxDialog(a_accounts,
                                    defaultSelectedStatus, handler);
                        } else {
                            showToastMessage("输入的账户格式有误，请用空格分隔");
                        }
                        break;
                    case CALL_AUDIO_TALK: // 讲话组
                        callType = CALL_AUDIO_TALK;
                        // This local shadows the intent field. The talk-group screen gets no
                        // extras and no lookup starts, so a_accounts stays null and m_accounts
                        // ends up empty.
                        Intent intent = new Intent();
                        intent.setClass(CallActivity.this,
                                PttChannelActivity.class);
                        startActivity(intent);
                        break;
                    case CALL_AUDIO_OUTBOUND: // 拨号
                        // Stored in the field rather than a local, because the handler dials it
                        // once the route dialog answers.
                        phone = accountEditText.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            showToastMessage("请输入对方电话号码 如：0086号码");
                            return;
                        }
                        // The chosen route returns to handler as INPUT_VIA_SUCCESS. On empty input
                        // the case above returns, so the rebuild below is skipped.
                        showViaDialog(handler);
                        break;
                    default:
                        break;
                }
				// Runs after each kind that did not return. Every typed account is stored with an
				// empty id, and a repeated account collapses to one key.
				m_accounts.clear();
				if (a_accounts != null && a_accounts.length > 0) {
					for (int i = 0; i < a_accounts.length; i++) {
						m_accounts.put(a_accounts[i], "");
					}
				}
			}

		});
        m_audioTXT = (TextView)findViewById(R.id.tv_audio);
        RelativeLayout m_audio = (RelativeLayout)findViewById(R.id.layout_audio);
        m_audio.setOnClickListener(this);
	}


    /**
     * Copies the stream one byte at a time until read returns -1. The input stream is left open,
     * so closing it is up to the caller.
     */
    private byte[] InputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;

        while ((ch = is.read()) != -1) {
            bytestream.write(ch);
        }

        byte imgdata[] = bytestream.toByteArray();

        bytestream.close();
        return imgdata;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the video send choice to the SDK again each time this screen returns to the front.
        FreeppSDK.getInstance().setParameter(ParametersNames.AUTO_SEND_VDEO_MODE, String.valueOf(mVDSendMode));
        // AUDIO_MODE comes back as text. parseInt throws on null or non-numeric text, and a number
        // outside 0 to 3 leaves the label unchanged.
        String mode = FreeppSDK.getInstance().getParameter(ParametersNames.AUDIO_MODE);
        switch (Integer.parseInt(mode)) {
            case 0:
                m_audioTXT.setText(R.string.STR_AUDIO_MODE_1);
                break;
            case 1:
                m_audioTXT.setText(R.string.STR_AUDIO_MODE_2);
                break;
            case 2:
                m_audioTXT.setText(R.string.STR_AUDIO_MODE_3);
                break;
            case 3:
                m_audioTXT.setText(R.string.STR_AUDIO_MODE_4);
                break;
        }
    }

    @Override
	protected void onDestroy() {
		// Unregisters the listener added in onCreate so the application stops calling into this
		// finished screen.
		super.onDestroy();
		((MyApplication) getApplication())
				.unRegisterEventListener(simpleEventListener);
	}

	
	/**
	 * Returns whether the device declares the camera feature.
	 */
	private boolean checkCameraHardware(Context context) {
		if (context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			// this device has a camera
			return true;
		} else {
			// no camera on this device
			return false;
		}
	}

    @Override
    public void onClick(View v) {
        // Only the audio row is given this listener, and it opens the audio compatibility list.
        switch (v.getId()) {
            case R.id.layout_audio:
                Intent audio = new Intent(this,AudioCompatibilityListActivity.class);
                startActivity(audio);
                break;
            default:
                break;
        }
    }


    /**
     * Created while the activity is being constructed on the main thread, so messages are handled
     * there. QUERY_APP_ACCOUNT_SUCCESS carries the account-to-id map, INPUT_VIA_SUCCESS carries the
     * dial number, and any other value means the lookup found no user.
     */
    private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == QUERY_APP_ACCOUNT_SUCCESS) { // 正常
				dstIDs = (HashMap<String, String>) msg.obj;
				String freeppId;
				String account;
				switch (callType) {
				case CALL_AUDIO: // 一对一语音呼叫
					// One-to-one kinds take the first entry of the map, so they expect the lookup
					// of the single typed account to return at least one entry.
					freeppId = dstIDs
                            .values().toArray(new String[0])[0];
                    account = dstIDs
                            .keySet().toArray(new String[0])[0];
                    Print.e(TAG, "freeppId = " +freeppId +", account = "+account);
                    // Set before dialing so that an incoming call during setup is hung up by the
                    // listener. It is reset when no call id comes back.
                    MyApplication.isTalking = true;
					String audioCallId = FreeppSDK.getInstance()
							.makeCall(freeppId, null, 1);
					// A null or empty call id counts as a failed call; the toast shows and no
					// screen opens.
					if (audioCallId == null || audioCallId.equals("")) {
						MyApplication.isTalking = false;
						showToastMessage("呼叫失败");
						break;
					}
					intent = new Intent(CallActivity.this,
							TalkingActivity.class);
					intent.putExtra("call_id", audioCallId);
					intent.putExtra("caller_name", account);
                    intent.putExtra("isComere",1);
					startActivity(intent);
					break;

				case CALL_VIDEO: // 一对一视频呼叫
					freeppId = dstIDs
							.values().toArray(new String[0])[0];
                    account = dstIDs.keySet().toArray(new String[0])[0];
					MyApplication.isTalking = true;
					String videoCallId = FreeppSDK.getInstance()
							.makeCall(freeppId, null, 2);
					if (videoCallId == null) {
						MyApplication.isTalking = false;
						showToastMessage("呼叫失败");
						break;
					}
					intent = new Intent(CallActivity.this, VideoActivity.class);
					intent.putExtra("call_id", videoCallId);
					intent.putExtra("account", account);
                    intent.putExtra("videoSendMode", mVDSendMode);
                    intent.putExtra("isComere",1);
					startActivity(intent);
					break;

				case CALL_AUDIO_CONFERENCE: // 语音会议呼叫
					// dst and accounts are parallel arrays. A map {alice=7, bob=9} yields accounts
					// [alice, bob] and dst [7, 9] in whatever order the map iterates, but always
					// matched by index.
					String[] dst = dstIDs.values()
                            .toArray(new String[0]);
                    String[] accounts = dstIDs.keySet()
                            .toArray(new String[0]);
                    // Drops accounts whose flag stayed false, matching by index into a_accounts.
                    // For example, a_accounts [alice, bob] with flags [true, false] removes bob.
                    for (int i = 0; i < defaultSelectedStatus.length; i++) {
                        if (!defaultSelectedStatus[i]) {
                            m_accounts.remove(a_accounts[i]);
                        }
                    }
                    // Then writes the resolved id for each returned account, replacing the empty
                    // placeholder or adding a new key.
                    for (int i = 0; i < dst.length; i++) {
                        m_accounts.put(accounts[i], dst[i]);
                    }
					freeppId = SharedPreferencesUtils
							.getFreeppId(CallActivity.this);
					// A missing own id stops here with a toast, before isTalking is set.
					if (freeppId == null || freeppId.length() == 0) {
						Toast.makeText(CallActivity.this, "parameters error",
								Toast.LENGTH_SHORT).show();
						break;
					}
					MyApplication.isTalking = true;
                    // The media value given here is repeated below as the mediatype extra, so the
                    // two must change together.
                    String audio_conference_id = FreeppSDK.getInstance().joinConference(dst, freeppId, 3, null, accounts, null);
					if (audio_conference_id == null) {
						MyApplication.isTalking = false;
						Toast.makeText(CallActivity.this, "parameters error",
								Toast.LENGTH_SHORT).show();
						break;
					}
					intent = new Intent(CallActivity.this,
							TalkingConferenceActivity.class);
					intent.putExtra("mediatype", 3);
					intent.putExtra("audio_conference_id",
							audio_conference_id);
					// Keys and values are both read from m_accounts in its own iteration order, so
					// accounts[i] and accountsId[i] still belong together.
					intent.putExtra("accounts", m_accounts
                            .keySet().toArray(new String[0]));
                    intent.putExtra("accountsId", m_accounts
                            .values().toArray(
                                    new String[0]));
                    intent.putExtra("isComere",1);
                    intent.putExtra("isConference",1);
					startActivity(intent);
					break;

				case CALL_VIDEO_CONFERENCE: // 视频会议呼叫
					dst = dstIDs.values()
                            .toArray(new String[0]);
                    accounts = dstIDs.keySet()
                            .toArray(new String[0]);
                    for (int i = 0; i < defaultSelectedStatus.length; i++) {
                        if (!defaultSelectedStatus[i]) {
                            m_accounts.remove(a_accounts[i]);
                        }
                    }
                    for (int i = 0; i < dst.length; i++) {
                        m_accounts.put(accounts[i], dst[i]);
                    }
					freeppId = SharedPreferencesUtils
							.getFreeppId(CallActivity.this);
					MyApplication.isTalking = true;
                    // The video conference passes 4 here and again as mediatype below.
                    String video_conference_id = FreeppSDK.getInstance().joinConference(dst, freeppId, 4, null, accounts, null);
					if (video_conference_id == null) {
						MyApplication.isTalking = false;
						Toast.makeText(CallActivity.this, "parameters error",
								Toast.LENGTH_SHORT).show();
						break;
					}
					intent = new Intent(CallActivity.this,
							VideoConferenceActivity.class);
					intent.putExtra("mediatype", 4);
					intent.putExtra("video_conference_id",
							video_conference_id);
					intent.putExtra("accounts", m_accounts
                            .keySet().toArray(new String[0]));
                    intent.putExtra("accountsId", m_accounts
                            .values().toArray(
                                    new String[0]));
                    intent.putExtra("isComere",1);
                    intent.putExtra("isConference",1);
					startActivity(intent);
					break;

				case CALL_AUDIO_BAND: // 群组语音
					dst = dstIDs.values()
                            .toArray(new String[0]);
                    accounts = dstIDs.keySet()
                            .toArray(new String[0]);
                    for (int i = 0; i < defaultSelectedStatus.length; i++) {
                        if (!defaultSelectedStatus[i]) {
                            m_accounts.remove(a_accounts[i]);
                        }
                    }
                    for (int i = 0; i < dst.length; i++) {
                        m_accounts.put(accounts[i], dst[i]);
                    }
					// The conference id typed in the dialog travels in the message data.
					String conferenceid = msg.getData().getString("conferenceid");
					MyApplication.isTalking = true;
                    // Group kinds pass the dialog's conference id where the plain conferences pass
                    // null; the media value 3 is shared with the audio conference.
                    audio_conference_id = FreeppSDK.getInstance().joinConference(dst,
                            SharedPreferencesUtils.getFreeppId(CallActivity.this), 3, conferenceid, accounts, null);
					if (audio_conference_id == null) {
						MyApplication.isTalking = false;
						Toast.makeText(CallActivity.this, "parameters error",
								Toast.LENGTH_SHORT).show();
						break;
					}
					intent = new Intent(CallActivity.this,
							TalkingConferenceActivity.class);
					intent.putExtra("mediatype", 3);
					intent.putExtra("audio_conference_id",
							audio_conference_id);
					intent.putExtra("accounts", m_accounts
                            .keySet().toArray(new String[0]));
                    intent.putExtra("accountsId", m_accounts
                            .values().toArray(
                                    new String[0]));
                    intent.putExtra("isComere",1);
                    intent.putExtra("isConference",1);
					startActivity(intent);
					break;

				case CALL_VIDEO_BAND: // 群组视频
					dst = dstIDs.values()
                            .toArray(new String[0]);
                    accounts = dstIDs.keySet()
                            .toArray(new String[0]);
                    for (int i = 0; i < defaultSelectedStatus.length; i++) {
                        if (!defaultSelectedStatus[i]) {
                            m_accounts.remove(a_accounts[i]);
                        }
                    }
                    for (int i = 0; i < dst.length; i++) {
                        m_accounts.put(accounts[i], dst[i]);
                    }
					conferenceid = msg.getData().getString("conferenceid");
					MyApplication.isTalking = true;
                    // Group video passes 6 where the plain video conference passes 4, and the same
                    // value goes into mediatype below.
                    video_conference_id = FreeppSDK.getInstance().joinConference(dst,
                            SharedPreferencesUtils.getFreeppId(CallActivity.this), 6, conferenceid, accounts, null);
					if (video_conference_id == null) {
						MyApplication.isTalking = false;
						Toast.makeText(CallActivity.this, "parameters error",
								Toast.LENGTH_SHORT).show();
						break;
					}
					intent = new Intent(CallActivity.this,
							VideoConferenceActivity.class);
					intent.putExtra("mediatype", 6);
					intent.putExtra("video_conference_id",
							video_conference_id);
					intent.putExtra("accounts", m_accounts
                            .keySet().toArray(new String[0]));
                    intent.putExtra("accountsId", m_accounts
                            .values().toArray(
                                    new String[0]));
                    intent.putExtra("isComere",1);
                    intent.putExtra("isConference",1);
					startActivity(intent);
					break;

				case CALL_AUDIO_TALK: // 讲话组
                    freeppId = dstIDs
                            .values().toArray(new String[0])[0];
					account = dstIDs.keySet()
							.toArray(new String[0])[0];
                    MyApplication.isTalking = true;
                    audioCallId = null;
					if (audioCallId == null) {
						Toast.makeText(CallActivity.this, "parameters error",
								Toast.LENGTH_SHORT).show();
                        MyApplication.isTalking = false;
						break;
					}
					intent = new Intent(CallActivity.this,
							TalkingActivity.class);
					intent.putExtra("call_id", audioCallId);
					intent.putExtra("account", account);
					startActivity(intent);
					break;

				default:
					break;
				}
			} else if (msg.what == INPUT_VIA_SUCCESS) { // 拨号
				String number = (String) msg.obj;
                MyApplication.isTalking = true;
                // The phone number stored at click time is the callee, the own id comes from
                // preferences, and the dialog's number goes in as the third argument.
                String outCallId = FreeppSDK.getInstance().makeOutboundCall(phone,
                        SharedPreferencesUtils.getFreeppId(CallActivity.this), number);
				if (outCallId == null) {
					Toast.makeText(CallActivity.this, "parameters error",
							Toast.LENGTH_SHORT).show();
                    MyApplication.isTalking = false;
				} else {
					Intent intentOutBound = new Intent( CallActivity.this, TalkingActivity.class);
					intentOutBound.putExtra("call_id", outCallId);
					// Outbound calls send only call_id and isoutbound=true, with no account or
					// caller name.
					intentOutBound.putExtra("isoutbound", true);
					startActivity(intentOutBound);
				}
			} else {
				// Any other what value is reported to the user as a nonexistent account.
				showToastMessage("该用户不存在！");
			}
		}
	};

    private SimpleEventListener simpleEventListener = new SimpleEventListener() {

        @Override
        public void onReceiveCallEvent(final String callId,
                                       final String callerId, final String calleeId,
                                       final String callerName, final int media, int callType) {

            Print.e(TAG, "onReceiveCallEvent callId = "+callId+", callerId = "+callerId +", calleeId = "+calleeId
                    +", callerName = "+callerName +", media = "+media +", callType = "+callType);
            // Here callType is the event's parameter, which shadows the field. A value of 2 is
            // only logged as a missed call.
            if (callType == 2)
            {
                Print.e(TAG, "Reciver Miss Call");
            } else {
                // While any call is marked active, a new incoming call is hung up at once and no
                // screen opens.
                if(MyApplication.isTalking){
                    FreeppSDK.getInstance().hangupCall(callId);
                }else{
                    final Intent intent = new Intent(CallActivity.this,
                            IncomingCallActivity.class);
                    intent.putExtra("call_id", callId);
                    intent.putExtra("caller_name", callerName);
                    intent.putExtra("call_type", media);
                    intent.putExtra("caller_id", callerId);

                    // post makes startActivity run on the handler's thread, whichever thread
                    // delivers the event.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    };
}
