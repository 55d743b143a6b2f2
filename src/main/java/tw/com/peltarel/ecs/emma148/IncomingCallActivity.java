/*
 * Runs the ringing screen for one incoming call. onCreate marks the app as in a call, starts the
 * ring and reads the call extras. From call_type it picks a label and the call screen to open on
 * answer, and fills in conference extras for types 3, 4 and 6. Answering adds the call id and
 * caller name to that intent, starts it and closes. Hanging up ends the call through FreeppSDK. A
 * listener registered with MyApplication closes the screen on a missed call, call state 2, call
 * state 4 for this call, and conference state 3, stopping the ring each time.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.util.Print;

import java.util.Map;

public class IncomingCallActivity  extends BaseActivity{
	private static final String TAG = IncomingCallActivity.class.getSimpleName();
	private String m_callId;
	private String m_callerName;
	private int m_callType;
	private Intent intent;
	private String m_callerId;
	private int m_isConference = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks the app as busy with a call before ringing starts; hang-up, the missed-call event,
		// call state 4 and conference state 3 reset it to false.
		MyApplication.isTalking = true;
		CallAudioHelper.startAlarm();
		setContentView(R.layout.activity_incoming_call);
		Intent fromIntent = getIntent();
		if (null != fromIntent) {
			m_callId = fromIntent.getStringExtra("call_id");
			m_callerName = fromIntent.getStringExtra("caller_name");
			// A missing call_type reads as 0, which matches no case below, so intent stays unset,
			// the type label stays null and answering opens nothing.
			m_callType = fromIntent.getIntExtra("call_type", 0);
			m_callerId = fromIntent.getStringExtra("caller_id");
		}
		Print.e(TAG, "CallId = " + m_callId);

		TextView tv_callername = (TextView) findViewById(R.id.tv_caller_name);
		tv_callername.setText(m_callerName);

		TextView tv_call_type = (TextView) findViewById(R.id.tv_call_type);
		String call_type = null;
		switch (m_callType) {
		case 1:
			call_type = "语音呼叫";
			intent = new Intent(this, TalkingActivity.class);
			break;
		case 2:
			call_type = "视频呼叫";
			intent = new Intent(this, VideoActivity.class);
			break;
		case 3:
			// Stays empty unless the SDK maps the caller name to a FreePP id; for example, caller
			// "alice" mapped to "123" with call id "123" gives the client-mixed label.
			String curFreepp = "";
			if(m_callerName != null){
				String[] accounts = m_callerName.split(" ");
				Map<String, String> map = FreeppSDK.getInstance().queryFreePPIDByAppAccount(accounts);
				if(map != null && map.size()>0){
					curFreepp = map.get(m_callerName);
				}
			}

			// Without both ids this case leaves intent and the label null, so the answer button
			// does nothing.
			if(m_callId == null || m_callerId == null)
				break;
			// A call id equal to the caller's FreePP id gets the client-mixed conference label;
			// any other, including an empty lookup result, gets the server-mixed label.
			if(m_callId.equals(curFreepp)){
				call_type = "客户端混音语音会议呼叫";
			}else{
				call_type = "服务器混音语音会议呼叫";
			}
			
			intent = new Intent(this,TalkingConferenceActivity.class);
			intent.putExtra("mediatype", 3);
			intent.putExtra("audio_conference_id", m_callerId);
			intent.putExtra("isConference" , 1);
			m_isConference = 1;
			break;
		case 4:
		case 6:
			call_type = "视频会议呼叫";
			intent = new Intent(this, VideoConferenceActivity.class);
			// Passes the actual type, 4 or 6, on as mediatype, while the audio conference case
			// always sends 3.
			intent.putExtra("mediatype", m_callType);
			intent.putExtra("video_conference_id" , m_callerId);
			intent.putExtra("isConference" , 1);
			m_isConference = 1;
			break;
		default:
			break;
		}
		tv_call_type.setText(call_type);
		findViewById(R.id.btn_answer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No call screen fits this call; hang-up still ends it.
				if (intent == null) {
					return;
				}
				intent.putExtra("call_id", m_callId);
				intent.putExtra("account", m_callerName);
				intent.putExtra("caller_name", m_callerName);
				intent.putExtra("isComere", 0);
				CallAudioHelper.stopAlarm();
				// If an end-of-call event has already finished this screen, the call screen is not
				// started a second time.
				if(isFinishing()){
					Log.i(TAG, "maybe receive RCL and so on, not to start again...");
				} else {
					MyApplication.isTalking=true;
					startActivity(intent);
					finish();
				}
			}
		});
		findViewById(R.id.btn_hangup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CallAudioHelper.stopAlarm();
				// Stops the ring first, then asks the SDK to end the call by the id read from the
				// launching intent.
				FreeppSDK.getInstance().hangupCall(m_callId);
				MyApplication.isTalking=false;
				finish();
			}
		});
	}

	/**
	 * Message 1 starts the chosen call screen with only the call id added and closes this one; it
	 * depends on intent having been set in onCreate.
	 */
	Handler m_handler = new Handler() {

		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				intent.putExtra("call_id", m_callId);
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	private SimpleEventListener simpleEventListener = new SimpleEventListener() {

		@Override
		public void onReceiveCallEvent(String callId, String callerId,
				String calleeId, String callerName, int media, int callType) {
			Log.e(TAG, "onReceiveCallEvent-------callId: " + callId + " callerId: " + callerId +
					"calleeId: " + calleeId + " callerName: " + callerName + " media: " + media + " callType: "+callType);
			// The call state is read only for logging; the decision below uses the callType
			// argument.
			int call_state = FreeppSDK.getInstance().getCallInfo(callId).getCallState();
			Log.e(TAG, "TEST CALL STATE = " + call_state);
			// a missed call means the incoming call is gone
			if(callType == 2){
				Print.i(TAG, "reciveCallEvent Miscall incoming activity destory");
				CallAudioHelper.stopAlarm();
				MyApplication.isTalking=false;
				finish();
			}
		}

		@Override
		public void onCallStateEvent(String callId, int state, int reason) {
			Log.d(TAG, "onCallStateEvent-------callId: " + callId + " state: " + state + " reason: " + reason);
			switch (state) {
			// State 2 closes the screen for any call id and leaves the talking flag as it is.
			case 2:
				CallAudioHelper.stopAlarm();
				finish();
				break;
			case 4:
				// State 4 closes the screen only when it concerns the call shown here.
				if(callId.equals(m_callId)){
					MyApplication.isTalking=false;
					CallAudioHelper.stopAlarm();
					finish();
				}
				break;
			default:
				break;
			}

		}
		
		@Override
		public void onConferenceStateEvent(String conferenceId, String callId, String callerId, int state,
				int reason) {
			Log.d(TAG, "onConferenceStateEvent-------conferenceId : " + conferenceId + " callId: " + callId  + " callerId:" + callerId +  " state: " + state + " reason: " + reason);
			switch (state) {
			// Conference state 2 only silences the ring; the screen stays open.
			case 2:
				CallAudioHelper.stopAlarm();
				break;
			case 3:
				// Both branches act alike, so conference state 3 closes the screen for any call
				// id.
				if(callId.equals(m_callId)){
					MyApplication.isTalking=false;
					CallAudioHelper.stopAlarm();
					finish();
				}else{
					MyApplication.isTalking=false;
					CallAudioHelper.stopAlarm();
					finish();
				}
				break;
			default:
				break;
			}
		}
	};


	@Override
	protected void onResume() {
		super.onResume();
		((MyApplication) getApplication()).registerEventListener(simpleEventListener);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication()).unRegisterEventListener(simpleEventListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the user has to answer or hang up to leave.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	


}
