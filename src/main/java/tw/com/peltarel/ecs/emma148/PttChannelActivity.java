/*
 * Push-to-talk test screen. The entered channel number is parsed into m_channel, and the enter,
 * push, release and leave buttons each pass m_channel to the SDK. listener is registered with
 * MyApplication in onCreate and removed in onDestroy; it turns each channel state event into
 * status text that a Handler writes into states_Tv.
 */
package tw.com.peltarel.ecs.emma148;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quarovex.freeppsdk.FreeppSDK;

public class PttChannelActivity extends BaseActivity {
	private final static String TAG = PttChannelActivity.class.getSimpleName();
	TextView states_Tv;
	String channel = "";
	/**
	 * -1 until the enter button parses a channel, so push, release or leave before that pass -1.
	 */
	int m_channel = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptt);
		((MyApplication) getApplication()).registerEventListener(listener);	
		
		states_Tv = (TextView) findViewById(R.id.states);
        final EditText channel_Et = (EditText) findViewById(R.id.channel);
        Button pushTalk_btn = (Button)findViewById(R.id.pushTalk_btn);
        Button releaseTalk_btn = (Button)findViewById(R.id.releaseTalk_btn);
        Button leavePTTChannel_btn = (Button)findViewById(R.id.leavePTTChannel_btn);
		Button enterPTTChannel_btn = (Button) findViewById(R.id.enterPTTChannel_btn);
       
		enterPTTChannel_btn.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View v) {
				// An empty field leaves m_channel unchanged; "12" becomes 12, and text that is not
				// a decimal integer makes parseInt throw NumberFormatException.
				channel = channel_Et.getText().toString();
				if (!TextUtils.isEmpty(channel)){
					m_channel = Integer.parseInt(channel);
					FreeppSDK.getInstance().enterPTTChannel(m_channel);
				}
			}
		});
		
		pushTalk_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FreeppSDK.getInstance().pushTalk(m_channel);
			}
		});
		
		releaseTalk_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FreeppSDK.getInstance().releaseTalk(m_channel);
			}
		});
		
		
		leavePTTChannel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FreeppSDK.getInstance().leavePTTChannel(m_channel);
			}
		});
		
		
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops MyApplication from calling this listener after the screen is gone.
		super.onDestroy();
		((MyApplication) getApplication()).unRegisterEventListener(listener);
	}
		
	SimpleEventListener listener = new SimpleEventListener() {
		
		// Created along with the activity, so it uses the Looper of the thread that constructs the
		// activity; handleMessage, and so setText, runs there rather than on the thread delivering
		// SDK events.
		private Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				String status = (String) msg.obj;
				states_Tv.setText(status);
			};
		};
		
		public void onReceiveCallEvent(String callId, String callerId, String calleeId, String callerName, int media, int callType) {
			Log.d(TAG, "onReceiveCallEvent-------callId: " + callId + " callerId: " + callerId + " callerName: " + callerName + " media: " + media + " callType: " + callType);
		}
		@Override
		public void onPTTChannelStateEvent(int channelid, int state,
				String speaker, int position) {
			Log.d(TAG, "onPTTChannelStateEvent-------callId: " + channelid
					+ " state: " + state + " speaker: " + speaker + " position"
					+ position);
			android.os.Message msg = handler.obtainMessage();
			// Example: state 5 with speaker "1001" shows "1001用户发言中". Any state outside 0 to 5
			// leaves msg.obj null, and that null is what setText receives.
			switch(state){
			case 0://进入频道 状态为  收听状态
				msg.obj = "进入频道 状态为  收听状态";
				break;
			case 1://进入发言状态
				msg.obj = "进入发言状态";
				break;
			case 2: //通话连接中
				msg.obj = "通话连接中";
				break;
			case 3: //服务器接受用户请求，但当前频道正在被其它用户使用
				msg.obj = "服务器接受用户请求，但当前频道正在被其它用户使用";
				break;
			case 4://服务器拒绝用户请求
				msg.obj = "服务器拒绝用户请求";
				break;
			case 5: //其它用户发言中
				msg.obj = speaker+"用户发言中";
				break;
			default:
				break;
			}

			Log.i(TAG, "onCallStateEvent " + msg.obj);
			handler.sendMessage(msg);
			super.onPTTChannelStateEvent(channelid, state, speaker, position);
		}
				
	};
}
