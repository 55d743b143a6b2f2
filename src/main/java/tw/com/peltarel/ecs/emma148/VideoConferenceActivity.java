/*
 * Runs one video call or video conference screen on top of the SDK singleton. onCreate reads the
 * launch intent into the conference id, call id and invited accounts, and fills the participant
 * list. It then wires each button to an SDK call and, for a conference, lists it and answers an
 * incoming call. SDK events arrive through simpleEventListener, which updates the shared maps
 * table of participant states and sends text to handler; after onCreate, handler is what writes
 * the status views, ends camera switches and joins invitees. onPause and onResume turn the camera
 * off and back on and move the SDK's video views into this layout, while the back key is swallowed
 * so the screen closes only through hang-up paths or call events.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.util.Print;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 视频会议
 */
public class VideoConferenceActivity extends BaseActivity {
    private static final String TAG = VideoConferenceActivity.class
            .getSimpleName();
    private FrameLayout remoteVideoFrameLayout;
    private FrameLayout localVideoFrameLayout;
    private View remoteVideoView;
    private View localVideoView;
    private EditText edtFreePPId;
    private EditText edtInvitateId;
    private TextView callStatusTextView;
    private TextView accountsTextView;
    /**
     * Id of the incoming call; onCallStateEvent reacts only to events whose id equals it, and
     * answerCall uses it. It is set only when isComere is 0, so with isComere 1 it stays null and
     * call-state events are ignored.
     */
    private String m_callId;
    private String m_callName;
    /**
     * Parallel to accountsId: index i of both arrays describes the same invitee, and onCreate
     * walks them together up to accountsId.length.
     */
    private String[] accounts;
    private String[] accountsId;
    /**
     * Passed both as the conference id and as the call id for mute, hold and hangupCall. Several
     * paths compare it with this user's id from SharedPreferencesUtils, and joining invitees and
     * the capped knock-out only run when they are equal.
     */
    private String videoConferenceId;
    /**
     * 1 or 0 from the intent; chooses which extras are read, which hang-up call runs and whether
     * hold is allowed.
     */
    private int isComere = 0;
    private int isConference = 0;
    /**
     * Participant id to status text, shared by onCreate, the conference listener and handler. Each
     * conference event rewrites one entry and rebuilds the whole list text from it, in HashMap
     * order.
     */
    private Map<String, String> maps = new HashMap<String, String>();
    /**
     * mute, hold and speaker each hold the value sent on the next click and are flipped after the
     * call, so the first click sends 1.
     */
    private int mute = 1;
    private int hold = 1;
    private int speaker = 1;
    private Button cameraButton;
    /**
     * camera is the index the next switch applies; curCamera is the index last applied, reused
     * whenever video is reopened.
     */
    private int camera = 0;
    private int curCamera = 1;
    private int isBackplatform = 0;
    /**
     * Number of invited entries from the intent, or 1 for a direct call.
     */
    private int participantCount = 0;
    /**
     * what codes for handler; messages from the listener that keep the default what of 0 fall
     * through to the call-status branch.
     */
    private final int WHAT_SWITCH_CAMERA = 4;
    private final int WHAT_ACCOUNT_STATUS = 5;
    private int mCallNo = -1;
    /**
     * True while video is on as far as the close-camera button knows; onResume reopens the camera
     * only when it is true.
     */
    private boolean isOpenCamera = true;
    /**
     * Defaults to 4; only with 4 are invited ids listed as Initiate and is joinConference
     * attempted.
     */
    private int mediatype = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conference);
        ((MyApplication) getApplication())
                .registerEventListener(simpleEventListener);

        Intent intent = getIntent();
        if (intent != null) {
            isComere = intent.getIntExtra("isComere", 0);
            isConference = intent.getIntExtra("isConference", 0);
            mediatype = intent.getIntExtra("mediatype", 4);
            // With isComere 1 the intent carries the invitee arrays; otherwise it carries the call
            // id and caller name.
            if (isComere == 1) {
                videoConferenceId = intent
                        .getStringExtra("video_conference_id");
                accounts = intent.getStringArrayExtra("accounts");
                accountsId = intent.getStringArrayExtra("accountsId");
            } else {
                videoConferenceId = intent
                        .getStringExtra("video_conference_id");
                m_callId = intent.getStringExtra("call_id");
                m_callName = intent.getStringExtra("m_callerName");
            }
        }
        // Must run before onResume, which adds the SDK video views into the containers found here.
        bindVideoView();
        callStatusTextView = (TextView) findViewById(R.id.tv_status);
        accountsTextView = (TextView) findViewById(R.id.tv_account);
        // Example: accounts {"a","b"}, accountsId {"", "x"} and mediatype 4 give the text "a:"
        // plus the not-found label, then "x:Initiate", with maps keys a and x. An entry with an id
        // but another mediatype is skipped.
        if (accounts != null) {

            StringBuffer accountsStr = new StringBuffer();
            participantCount = accountsId.length;
            for (int i = 0; i < participantCount; i++) {

                if (TextUtils.isEmpty(accountsId[i])) {
                    accountsStr.append(accounts[i] + ":用户不存在 \n");
                    maps.put(accounts[i], "用户不存在");
                } else if (mediatype == 4) {
                    accountsStr.append(accountsId[i] + ":Initiate \n");
                    maps.put(accountsId[i], "Initiate");
                }
            }
            accountsTextView.setText(accountsStr);
        } else {
            // A direct call counts as a single participant.
            participantCount = 1;
        }
        edtFreePPId = (EditText) findViewById(R.id.edt_num);
        edtInvitateId = (EditText) findViewById(R.id.edt_invitate);
        Button hangupButton = (Button) findViewById(R.id.btn_hangup);
        Button knockOutButton = (Button) findViewById(R.id.btn_knockout);
        Button hangupConference = (Button) findViewById(R.id.btn_hangupc);
        final Button closecamera = (Button) findViewById(R.id.btn_close_camera);
        final Button openButton = (Button) findViewById(R.id.btn_open_camera);
        final Button muteButton = (Button) findViewById(R.id.btn_mute);
        final Button holdButton = (Button) findViewById(R.id.btn_hold);
        if (isComere == 1 || isConference == 1) {
            // In a conference, hold and mute are not available.
            holdButton.setEnabled(false);
            muteButton.setEnabled(false);
        } else {

            holdButton.setEnabled(true);
            muteButton.setEnabled(true);
        }
        final Button speakerButton = (Button) findViewById(R.id.btn_speaker);
        // Sends 1 to setAudioOutput once at start, then stores 0 so the next speaker click sends
        // 0; the label set below matches that state.
        speaker = 1;
        FreeppSDK.getInstance().setAudioOutput(speaker);
        speaker = 0;
        speakerButton.setText("关闭扬声器");
        cameraButton = (Button) findViewById(R.id.btn_switch_camera);
        final Button controllerCameraButton = (Button) findViewById(R.id.btn_close_or_open_camera);
        Button subButton = (Button) findViewById(R.id.btn_subscribe);
        Button invButton = (Button) findViewById(R.id.btn_invitate);
        hangupConference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs the hang-up on a new thread, then clears isTalking and finishes from that
                // thread. With isComere 1 it ends the conference; otherwise it sends
                // ctrlConference with 0 and "ALL".
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        if (isComere == 1) {

                            FreeppSDK.getInstance()
                                    .hangupConference(videoConferenceId);
                        } else {

                            FreeppSDK.getInstance().ctrlConference(
                                    videoConferenceId,
                                    0, "ALL");
                        }
                        MyApplication.isTalking = false;
                        finish();
                    }
                }).start();
            }
        });
        closecamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Turning video off sends -1 and disables the switch button so a switch cannot
                // reopen the camera; turning it on reapplies curCamera rather than camera.
                if (isOpenCamera) {

                    closecamera.setText("开启视频");
                    cameraButton.setEnabled(false);
                    isOpenCamera = false;
                    FreeppSDK.getInstance().setCamera(-1);

                } else {

                    closecamera.setText("关闭视频");
                    cameraButton.setEnabled(true);
                    isOpenCamera = true;
                    FreeppSDK.getInstance().setCamera(curCamera);
                }
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int res = FreeppSDK.getInstance().setCamera(curCamera);
                // The buttons swap visibility only when setCamera returns 0; on any other result
                // the open button stays.
                if (res == 0) {
                    openButton.setVisibility(View.GONE);
                    closecamera.setVisibility(View.VISIBLE);
                }
            }
        });

        Button unSubButton = (Button) findViewById(R.id.btn_unsubscribe);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // muteCall gets the current value before it is flipped, so clicks alternate 1, 0,
                // 1. The button is disabled in a conference.
                FreeppSDK.getInstance().muteCall(videoConferenceId, mute);
                if (mute == 1) {
                    muteButton.setText("取消静音");
                    mute = 0;
                } else {
                    muteButton.setText("静音");
                    mute = 1;
                }
            }
        });
        holdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides being disabled in a conference, hold is also blocked here when isComere
                // is 1.
                if (isComere == 0) {
                    FreeppSDK.getInstance().holdCall(videoConferenceId, hold);
                    if (hold == 1) {
                        holdButton.setText("恢复通话");
                        hold = 0;
                    } else {
                        holdButton.setText("保持");
                        hold = 1;
                    }
                }
            }
        });
        hangupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isComere is 1 and the conference id is this user's own id, hangupCall is
                // refused with a toast; any other case hangs up on a new thread and finishes.
                if (isComere == 1
                        && videoConferenceId
                                .equals(SharedPreferencesUtils.getFreeppId(getApplicationContext()))) {
                    showToastMessage("主持人不能使用hangupcall挂断自己！");
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            FreeppSDK.getInstance().hangupCall(videoConferenceId);
                            MyApplication.isTalking = false;
                            finish();
                        }
                    }).start();
                }
            }
        });
        knockOutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String accountsStr = edtInvitateId.getText().toString().trim();
                // The field is split on single spaces: "a  b" gives {"a","","b"}, and an empty
                // field gives one empty entry, so that entry goes on to the lookup.
                String[] accounts = accountsStr.split(" ");
                if (accounts.length > 0) {
                    if (videoConferenceId.equals(SharedPreferencesUtils.getFreeppId(getApplicationContext()))) {
                        // When the conference id is this user's own id, at most three entries are
                        // accepted. The first account with no id returns from the whole handler,
                        // so later accounts are not knocked out.
                        if (accounts.length <= 3) {
                            Map<String, String> map = FreeppSDK.getInstance()
                                    .queryFreePPIDByAppAccount(accounts);
                            if (map != null && map.size() != 0) {
                                for (String acc : accounts) {
                                    String freeppID = map.get(acc);
                                    if (freeppID == null) {
                                        return;
                                    }
                                    // ctrlConference with 0 and a single id removes that one
                                    // participant, where the hang-up-conference button passes
                                    // "ALL".
                                    FreeppSDK.getInstance().ctrlConference(
                                            videoConferenceId,
                                            0,
                                            freeppID);
                                }
                            } else {
                                Toast.makeText(VideoConferenceActivity.this,
                                        "users are not freepp account",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showToastMessage("输入的账户格式有误，请用空格分隔,并且与会者对多3人");
                        }
                    } else {
                        if (videoConferenceId.equals(SharedPreferencesUtils
                                .getFreeppId(getApplicationContext()))) {
                        } else {
                            // Here there is no limit on the count, and an account without an id is
                            // skipped with continue rather than ending the loop.
                            Map<String, String> map = FreeppSDK.getInstance()
                                    .queryFreePPIDByAppAccount(accounts);
                            if (map != null && map.size() != 0) {
                                for (String acc : accounts) {
                                    String freeppID = map.get(acc);
                                    if (freeppID == null) continue;
                                    FreeppSDK.getInstance().ctrlConference(
                                            videoConferenceId,
                                            0,
                                            freeppID);
                                }
                            } else {
                                Toast.makeText(VideoConferenceActivity.this,
                                        "users are not freepp account",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
        speakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as mute: the current value is sent, then the label and value flip.
                FreeppSDK.getInstance().setAudioOutput(speaker);
                if (speaker == 1) {
                    speakerButton.setText("关闭扬声器");
                    speaker = 0;
                } else {
                    speakerButton.setText("扬声器");
                    speaker = 1;
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The switch runs off the main thread; the button stays disabled until handler
                // gets WHAT_SWITCH_CAMERA.
                asycSwitchCamera();
            }
        });
        controllerCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button decides by its own label, and never changes camera itself.
                if ("关闭".equals(controllerCameraButton.getText().toString())) {
                    // Neither this path nor the one below updates isOpenCamera or cameraButton, so
                    // after a pause onResume may reopen curCamera even when this button turned the
                    // camera off.
                    FreeppSDK.getInstance().setCamera(-1);
                    controllerCameraButton.setText("打开");
                } else {
                    FreeppSDK.getInstance().setCamera(curCamera);
                    controllerCameraButton.setText("关闭");
                }
            }
        });

        subButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks up the id for the one typed account and subscribes to that participant's
                // video in the conference.
                String[] callerIds = new String[1];
                String callerId = edtFreePPId.getText().toString();
                callerIds[0] = callerId;
                Map<String, String> freeppIds = FreeppSDK.getInstance()
                        .queryFreePPIDByAppAccount(callerIds);
                // sub
                for (int i = 0; i < freeppIds.size(); i++) {
                    String freeppid = freeppIds.get(callerIds[i]); 
                    FreeppSDK.getInstance().subConferenceVideo(videoConferenceId,
                            freeppid);
                }
            }
        });
        unSubButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the literal "0" in place of a participant id.
                FreeppSDK.getInstance().subConferenceVideo(videoConferenceId,
                        "0");
            }
        });
        invButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountsStr = edtInvitateId.getText().toString().trim();
                String[] accounts = accountsStr.split(" ");
                // Accepts one to three space-separated entries and hands them, all unselected,
                // with handler to showCheckboxDialog. handleMessage holds the
                // QUERY_APP_ACCOUNT_SUCCESS and _FAILED branches for account lookups that report
                // through handler.
                if (accounts.length > 0 && accounts.length <= 3) {
                    boolean[] defaultSelectedStatus = new boolean[accounts.length];
                    showCheckboxDialog(accounts, defaultSelectedStatus, handler);
                    // The field is cleared at once, so a failed invite must be typed again.
                    edtInvitateId.setText(""); // clear the edt
                } else {
                    showToastMessage("输入的账户格式有误，请用空格分隔,并且与会者对多3人");
                }
            }
        });
        Button btnRefresh = (Button) findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                FreeppSDK.getInstance().listConference(videoConferenceId);
            }
        });

        if (isConference == 1) {

            // For a conference the list is requested first; an invited user (isComere 0) then
            // answers m_callId, and any non-zero result clears isTalking and closes the screen.
            FreeppSDK.getInstance().listConference(videoConferenceId);
            if (isComere == 0) {

                int iret = FreeppSDK.getInstance().answerCall(m_callId);
                Log.i(TAG, "answer call = " + iret);
                if (iret != 0) {
                    Log.i(TAG, "answer call fail, to finish...");
                    MyApplication.isTalking = false;
                    finish();
                }
            }
        }

    }

    /**
     * 异步切换摄像头
     */
    private void asycSwitchCamera() {
        // The button is disabled before the thread starts, so a second click cannot run a switch
        // while one is in flight. Example: with camera 0 and curCamera 1, a switch applies 0 and
        // handler then sets camera to 1, so the next switch applies 1.
        cameraButton.setEnabled(false);
        new Thread() {
            public void run() {
                // curCamera is updated before setCamera so the close/open and resume paths reopen
                // the camera just switched to.
                curCamera = camera;
                FreeppSDK.getInstance().setCamera(camera);
                // Only handler, on the main thread, flips camera and re-enables the button.
                handler.sendEmptyMessage(WHAT_SWITCH_CAMERA);
            }
        }.start();
    }

    private void bindVideoView() {
        remoteVideoFrameLayout = (FrameLayout) findViewById(R.id.fl_remote_video);
        localVideoFrameLayout = (FrameLayout) findViewById(R.id.fl_local_video);

    }

    protected void onPause() {
        super.onPause();
        // Sends -1, the same value the close-video path uses, and marks the screen as having been
        // paused.
        FreeppSDK.getInstance().setCamera(-1);
        isBackplatform = 1;
    }

    protected void onResume() {
        super.onResume();
        // The SDK's display views are fetched again on each resume and reattached here; either may
        // be null, and then that slot is left empty.
        remoteVideoView = FreeppSDK.getInstance().getVideoRemoteDisplay();
        localVideoView = FreeppSDK.getInstance().getVideoLocalDisplay();
        ViewParent vp;
        if (remoteVideoView != null) {
            vp = remoteVideoView.getParent();
            // A view cannot be added while it has a parent, so it is first detached from any
            // FrameLayout holding it; a parent of another type is not detached.
            if (vp != null && vp instanceof FrameLayout) {
                ((FrameLayout) vp).removeView(remoteVideoView);
            }
            remoteVideoFrameLayout.addView(remoteVideoView, params);
        }
        if (localVideoView != null) {
            vp = localVideoView.getParent();
            if (vp != null && vp instanceof FrameLayout) {
                ((FrameLayout) vp).removeView(localVideoView);
            }
            localVideoFrameLayout.addView(localVideoView, params);

            ((SurfaceView) localVideoView).setZOrderMediaOverlay(true);
        }
        // isBackplatform is set in onPause and never cleared. After the first pause, every resume
        // reopens curCamera unless video was turned off. The first resume leaves the camera as the
        // SDK has it.
        if (isBackplatform == 1 && isOpenCamera) {
            FreeppSDK.getInstance().setCamera(curCamera);
        }
    }

    protected void onDestroy() {
        // Removes the listener registered in onCreate, so the app stops calling into this finished
        // screen.
        super.onDestroy();
        ((MyApplication) getApplication())
                .unRegisterEventListener(simpleEventListener);
    }

    /**
     * Full-size layout for both video views; field initializers run before onCreate, so it is set
     * by the time onResume uses it.
     */
    private FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);

    private SimpleEventListener simpleEventListener = new SimpleEventListener() {

        public void onCallStateEvent(String callId, int state, int reason) {
            Print.e(TAG, "onCallStateEvent callId = " + callId + ", state = "
                    + state + ", reason = " + reason);
            if (callId.equals(m_callId)) {
                // The message keeps what 0, so handler shows msg.obj in the call-status view.
                Message msg = handler.obtainMessage();
                switch (state) {
                    case 1:
                        CallAudioHelper.startRingback();
                        msg.obj = "呼叫中";
                        break;
                    case 2:
                        CallAudioHelper.stopRingback();
                        msg.obj = "通话中";
                        break;
                    // State 3 picks one of two labels by whether reason is 0.
                    case 3: {
                        if (reason == 0) {

                            msg.obj = "保持中";
                        } else {

                            msg.obj = "视频通话中";
                        }
                    }
                        break;
                    case 4:
                        CallAudioHelper.stopRingback();
                        msg.obj = "通话结束";
                        MyApplication.isTalking = false;
                        // State 4 clears isTalking and finishes, and the status message is still
                        // sent below.
                        finish();
                        break;
                    // Any other state sends a message with a null obj, which TextView shows as
                    // empty text, clearing the status line.
                    default:
                        break;
                }
                handler.sendMessage(msg);
            }
        }

        public void onConferenceStateEvent(String conferenceId, String callId,
                String callerId, int state, int reason) {
            Log.d(TAG, "onConferenceStateEvent-------conferenceId : "
                    + conferenceId + " callId: " + callId + " callerId:"
                    + callerId + " state: " + state + " reason: " + reason);
            // Conference events are not filtered by conference id; each of states 1 to 3 stores
            // one status for callerId and rebuilds the full list text.
            Message msg = handler.obtainMessage();
            StringBuilder accountsStr = new StringBuilder();
            switch (state) {
                case 1: {
                    CallAudioHelper.startRingback();
                    maps.put(callerId, "Initiate");
                    for (Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator(); iter
                            .hasNext(); ) {
                        Map.Entry<String, String> element = iter.next();
                        String key = element.getKey();
                        String val = element.getValue();
                        // Example: maps {x:Initiate} and a state 2 event for x give the text
                        // "x:Answer".
                        accountsStr.append(key + ":").append(val + "\n");
                    }
                    msg.obj = accountsStr.toString();
                    msg.what = WHAT_ACCOUNT_STATUS;
                }
                break;
                case 2: {
                    CallAudioHelper.stopRingback();
                    maps.put(callerId, "Answer");
                    for (Iterator<Map.Entry<String, String>> iter = maps
                            .entrySet().iterator(); iter.hasNext(); ) {
                        Map.Entry<String, String> element = iter.next();
                        String key = element.getKey();
                        String val = element.getValue();
                        accountsStr.append(key + ":").append(val + "\n");
                    }
                    msg.obj = accountsStr.toString();
                    msg.what = WHAT_ACCOUNT_STATUS;
                }
                break;
                case 3: {
                    CallAudioHelper.stopRingback();
                    maps.put(callerId, "Hangup:" + reason);
                    for (Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator(); iter
                            .hasNext(); ) {
                        Map.Entry<String, String> element = iter.next();
                        String key = element.getKey();
                        String val = element.getValue();
                        accountsStr.append(key + ":").append(val + "\n");
                    }
                    msg.obj = accountsStr.toString();
                    msg.what = WHAT_ACCOUNT_STATUS;
                    // The screen closes when the one who hung up is this user or has the
                    // conference id as its own id; other hang-ups only update the list.
                    if (callerId
                            .equals(SharedPreferencesUtils
                                    .getFreeppId(getApplicationContext()))
                            || conferenceId.equals(callerId)) {
                        // this user or the host left, so the session ends
                        isConference = 0;
                        MyApplication.isTalking = false;
                        finish();
                    }

                }
                break;
                // Other states send a message with what 0 and a null obj, which clears the
                // call-status text.
                default:
                    break;
            }
            handler.sendMessage(msg);
        }

        ;
    };
    /**
     * Created with the main thread's looper when the activity is built, so every branch below runs
     * on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_SWITCH_CAMERA) {
                // Flips camera after a switch so the next click applies the other index; the label
                // shows the camera the next click will pick.
                if (camera == 1) {
                    cameraButton.setText("后置");
                    camera = 0;
                } else {
                    cameraButton.setText("前置");
                    camera = 1;
                }
                cameraButton.setEnabled(true);
            } else if (msg.what == WHAT_ACCOUNT_STATUS) {
                String status = (String) msg.obj;
                accountsTextView.setText(status);
            } else if (msg.what == QUERY_APP_ACCOUNT_SUCCESS) {
                // msg.obj maps account to id. Keys and values come from the same HashMap
                // iteration, so index i pairs an account with its id, and each id is added to maps
                // as Initiate.
                @SuppressWarnings("unchecked")
                Map<String, String> dstIDs = (HashMap<String, String>) msg.obj;
                String[] dst = new String[dstIDs.size()];
                String[] accounts = new String[dstIDs.size()];
                Object[] keys = dstIDs.keySet().toArray();
                Object[] values = dstIDs.values().toArray();
                for (int i = 0; i < dstIDs.size(); i++) {
                    dst[i] = (String) values[i];
                    accounts[i] = (String) keys[i];

                    maps.put(dst[i], "Initiate");
                }
                int flag = 0;
                // joinConference runs only with mediatype 4 and when the conference id is this
                // user's own id; flag becomes 1 only when it returns non-null.
                if (mediatype == 4) {
                    if (videoConferenceId.equals(SharedPreferencesUtils
                            .getFreeppId(getApplicationContext()))) {
                        String selfstr = SharedPreferencesUtils
                                .getFreeppId(getApplicationContext());
                        flag = FreeppSDK.getInstance().joinConference(dst, selfstr, mediatype, videoConferenceId, accounts, null) != null ? 1 : 0;
                    }
                }

                // Every other outcome, including a skipped join, ends in the parameters-error
                // toast.
                if (flag == 0) {

                    Toast.makeText(VideoConferenceActivity.this,
                            "parameters error", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == QUERY_APP_ACCOUNT_FAILED) {
                Toast.makeText(VideoConferenceActivity.this, "邀请的用户不存在",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Reached by the listeners' messages that keep what 0; a null obj clears the
                // status text.
                String status = (String) msg.obj;
                callStatusTextView.setText(status);
            }
        }

        ;
    };

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the screen is left only through hang-up
            // buttons or call events.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
