/*
 * Runs the screen for one call or conference, named by the call id in the launching intent.
 * onCreate reads the intent extras and wires the mute, hold, hangup, speaker and DTMF buttons to
 * FreeppSDK calls. When isComere is 0, onCreate also answers the call. SDK callbacks reach
 * simpleEventListener, which is registered with the application in onCreate and removed in
 * onDestroy; the listener picks a status text and posts it to handler, the only code that changes
 * callStatusTextView or the DTMF button. Every path that calls finish() first sets
 * MyApplication.isTalking to false.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.util.Print;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TalkingActivity extends BaseActivity {
    private static final String TAG = TalkingActivity.class.getSimpleName();
    private String m_callId;
    private String m_account;
    private boolean m_isOutbound = false;

    /**
     * mute and hold keep the value sent to the SDK on the next tap. Both start at 1 and flip after
     * each tap.
     */
    private int mute = 1;
    private int hold = 1;
    /**
     * speaker is the current audio output mode. It starts at 0, and the same value is sent to
     * setAudioOutput.
     */
    private int speaker = 0;
    private Button dtmfButton;
    /**
     * When isComere is 0, onCreate answers the call. The intent extra defaults to 1, but the field
     * stays 0 if there is no intent at all.
     */
    private int isComere = 0;
    /**
     * When this is 1, the mute and hold buttons do nothing, and hangup uses hangupConference
     * instead of hangupCall.
     */
    private int m_isConference = 0;
    /**
     * Holds the last conference state reported for each caller id. The code only ever adds or
     * overwrites entries, so the status text lists every participant seen so far.
     */
    private Map<String, String> maps = new HashMap<String, String>();

    @Override
    protected void onResume() {
        super.onResume();
        Print.e(TAG, "m_callId = " + m_callId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking);

        ((MyApplication) getApplication()).registerEventListener(simpleEventListener);

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, the default of 1 means this screen will not answer the call
            // itself.
            isComere = intent.getIntExtra("isComere", 1);
            m_callId = intent.getStringExtra("call_id");
            m_account = intent.getStringExtra("caller_name");
            m_isOutbound = intent.getBooleanExtra("isoutbound", false);
            m_isConference = intent.getIntExtra("isConference", 0);
        }
        callStatusTextView = (TextView) findViewById(R.id.tv_status);
        TextView accountTextView = (TextView) findViewById(R.id.tv_account);
        accountTextView.setText(m_account);

        Button hangupButton = (Button) findViewById(R.id.btn_hangup);
        final Button muteButton = (Button) findViewById(R.id.btn_mute);
        final Button holdButton = (Button) findViewById(R.id.btn_hold);
        final Button speakerButton = (Button) findViewById(R.id.btn_speaker);

        // Output is forced to mode 0 and sent to the SDK, so the button label and the real output
        // match at start.
        speaker = 0;
        FreeppSDK.getInstance().setAudioOutput(speaker);
        speakerButton.setText("扬声器");

        dtmfButton = (Button) findViewById(R.id.btn_dtmf);

        muteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_isConference != 1) {
                    // The current value is sent before it flips. The first tap passes 1 and
                    // switches the label; the second tap passes 0 and restores it.
                    FreeppSDK.getInstance().muteCall(TalkingActivity.this.m_callId, mute);
                    if (mute == 1) {
                        muteButton.setText("取消静音");
                        mute = 0;
                    } else {
                        muteButton.setText("静音");
                        mute = 1;
                    }
                }
            }
        });

        holdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (m_isConference != 1) {
                    // Hold uses the same pattern as mute: send 1, then 0, in turn, and switch the
                    // label each time.
                    FreeppSDK.getInstance().holdCall(TalkingActivity.this.m_callId, hold);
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
                CallAudioHelper.stopRingback();
                speaker = 0;
                if (1 == m_isConference) {
                    // Each hangup SDK call runs on a new thread, so the click handler does not
                    // block on it. The activity finishes right away without waiting for the
                    // result.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            FreeppSDK.getInstance().hangupConference(TalkingActivity.this.m_callId);
                        }
                    }).start();

                } else {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            FreeppSDK.getInstance().hangupCall(TalkingActivity.this.m_callId);
                        }
                    }).start();
                }

                MyApplication.isTalking = false;
                TalkingActivity.this.finish();
            }
        });

        speakerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike mute, the value flips first and is then applied. A tap from 0 sends 1.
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

        dtmfButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The DTMF pad is anchored below the tapped button.
                showWindow(v);
            }
        });
        // Only calls marked with isComere 0 are answered here. Any non-zero result from answerCall
        // closes the screen before the call starts.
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

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the listener is dropped together with the
        // activity.
        super.onDestroy();
        ((MyApplication) getApplication()).unRegisterEventListener(simpleEventListener);
    }

    /**
     * The Handler is created while the activity is built, so it is bound to that thread's looper,
     * the main thread. The listener therefore posts status text here instead of touching views
     * itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String status = (String) msg.obj;
            callStatusTextView.setText(status);

            if ("音频通话中".equals(status)) {
                // Once the in-call status arrives, the DTMF button becomes visible only on
                // outbound calls and stays invisible on calls received.
                dtmfButton.setVisibility(m_isOutbound ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };
    private TextView callStatusTextView;

    private SimpleEventListener simpleEventListener = new SimpleEventListener() {
        public void onReceiveCallEvent(String callId, String callerId, String calleeId, String callerName, int media, int callType) {
            Log.d(TAG, "onReceiveCallEvent-------callId: " + callId + " callerId: " + callerId + " callerName: "
                    + callerName + " media: " + media + " callType: " + callType);
            // A callType 2 event for this activity's own call id closes the screen. Events for
            // other ids are ignored.
            if (callType == 2 && callId.equals(m_callId)) {
                MyApplication.isTalking = false;
                finish();
            }
        }

        public void onCallStateEvent(String callId, int state, int reason) {
            Log.d(TAG, "onCallStateEvent-------callId: " + callId + " state: " + state + " reason: " + reason);
            // State events for other call ids are dropped. State 1 starts the ringback, and both 2
            // and 4 stop it.
            if (callId.equals(m_callId)) {
                Message msg = handler.obtainMessage();

                switch (state) {
                    case 1:
                        CallAudioHelper.startRingback();
                        msg.obj = "通话连接中";
                        break;

                    case 2:
                        CallAudioHelper.stopRingback();
                        msg.obj = "音频通话中";
                        break;

                    case 3:
                        // In state 3, a reason of 0 shows the on-hold status; any other reason
                        // goes back to the in-call status.
                        msg.obj = reason == 0 ? "保持中" : "音频通话中";
                        break;

                    case 4:
                        msg.obj = "通话结束";
                        CallAudioHelper.stopRingback();
                        // speaker is reset to 0 here, but setAudioOutput is not called. finish()
                        // runs before the status message is posted, and the message is still sent
                        // after the switch.
                        speaker = 0;
                        if (reason == 2) {
                            Log.d(TAG, "onCallStateEvent-------callId: " + callId + " 对方忙... ");
                        }
                        MyApplication.isTalking = false;
                        finish();
                        break;

                    default:
                        break;
                }
                Log.i(TAG, "onCallStateEvent " + msg.obj);
                handler.sendMessage(msg);
            }
        }

        public void onConferenceStateEvent(String conferenceId, String callId,
                                           String callerId, int state, int reason) {
            Log.d(TAG, "onConferenceStateEvent-------conferenceId : " + conferenceId + " callId: " + callId + " callerId:"
                    + callerId + " state: " + state + " reason: " + reason);
            Message msg = handler.obtainMessage();
            StringBuilder accountsStr = new StringBuilder();

            // Each state first records the caller's new state in maps, then rebuilds the whole
            // list. After caller a answers and caller b initiates, the text is
            // "a:Answer\nb:Initiate\n" in HashMap order.
            switch (state) {
                case 1:
                    maps.put(callerId, "Initiate");
                    Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry<String, String> entry = iter.next();
                        String key = entry.getKey();
                        String val = entry.getValue();
                        accountsStr.append(key + ":").append(val + "\n");
                    }
                    msg.obj = accountsStr.toString();
                    break;

                case 2:
                    maps.put(callerId, "Answer");
                    Iterator<Map.Entry<String, String>> iter1 = maps.entrySet().iterator();
                    while (iter1.hasNext()) {
                        Map.Entry<String, String> entry = iter1.next();
                        String key = entry.getKey();
                        String val = entry.getValue();
                        accountsStr.append(key + ":").append(val + "\n");
                    }
                    msg.obj = accountsStr.toString();

                    //  音频通话中
                    CallAudioHelper.stopRingback();
                    break;

                case 3:

                    maps.put(callerId, "Hangup");
                    Iterator<Map.Entry<String, String>> iter2 = maps.entrySet().iterator();
                    while (iter2.hasNext()) {
                        Map.Entry<String, String> entry = iter2.next();
                        String key = entry.getKey();
                        String val = entry.getValue();
                        accountsStr.append(key + ":").append(val + "\n");
                    }
                    msg.obj = accountsStr.toString();
                    // 结束通话
                    if (((callId != null) && callId.equals(m_callId))
                            || m_isConference == 1) {
                        m_isConference = 0;
                        MyApplication.isTalking = false;
                        finish();
                    }
                    break;
                default:
                    break;
            }
            // Conference events are not filtered by call id, so each event updates the status
            // text.
            handler.sendMessage(msg);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed without any action, so it does not leave the call screen.
        // Volume up raises the voice-call stream and shows the system volume UI. Every other key,
        // volume down included, goes to the superclass.
        boolean consumed = true;
        AudioManager m_audioManager;
        m_audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {

            }
            break;

            case KeyEvent.KEYCODE_VOLUME_UP: {
                m_audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
            break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    MediaPlayer mMediaPlayer;

    /**
     * Makes a new MediaPlayer for the bundled n_dingding sound, addressed by an android.resource
     * URI. When the alarm stream volume is not zero, the player is set to the alarm stream, set to
     * loop and prepared before start.
     */
    private void PlayAlarmRing() {
        Uri alert = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.n_dingding);
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, alert);
            final AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

            if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mMediaPlayer.start();
    }

    /**
     * Stops the player only if one was created and is playing now.
     */
    private void StopAlarmRing() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    private PopupWindow popupWindow;
    private View view;

    private void showWindow(View parent) {
        float density = this.getResources().getDisplayMetrics().density;
        // 245 by 250 dp is changed to pixels. At density 2 this gives 490 by 500 px.
        float width = 245 * density;
        float height = 250 * density;
        // The popup and its DtmfView are built once and reused. The DtmfView keeps the m_callId
        // from the first time the pad is shown.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            DtmfView v = new DtmfView(TalkingActivity.this, this.m_callId);
            view = v.setupDtmfDialpadComponent();
            popupWindow = new PopupWindow(view, (int) width, (int) height);
        }
        // Focusable, outside-touchable and with a background set, the popup closes on a touch
        // outside it or on back, and can take key input.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The x offset centres the popup on screen. With a 1080 px width, a 490 px popup and the
        // anchor at x 100 it is 540 − 245 − 100 = 195, as showAsDropDown counts it from the
        // anchor's left edge.
        int[] anchor = new int[2];
        parent.getLocationOnScreen(anchor);
        int xPos = wm.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2 - anchor[0];

        popupWindow.showAsDropDown(parent, xPos, 0);
    }
}
