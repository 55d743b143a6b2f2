/*
 * Home screen after login. It shows the stored account name, FreePP id and CID. A four-item list
 * opens the call screen or the chat navigator, or stops or starts the SDK's web socket client,
 * chosen by the tapped position. Logout clears preferences, then on a new thread logs out of the
 * account, goes back to login and hides the progress dialog.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarovex.freeppsdk.FreeppSDK;

/**
 * 主页面
 * 
 */
public class MainActivity extends BaseActivity {
	private static final String TAG = MainActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog("正在注销，请稍后...");
				// Preferences are cleared on the UI thread before the SDK logout begins on the
				// worker thread.
				SharedPreferencesUtils.clear(MainActivity.this);
				new Thread(new Runnable() {

					@Override
					public void run() {
						FreeppSDK.getInstance().logoutAppAccount();
						goToLogin();
						hideProgressDialog();
					}
				}).start();
			}
		});
		TextView tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account.setText("账户名：" + SharedPreferencesUtils.getAccount(this));
		TextView pidTextView = (TextView) findViewById(R.id.pv_account);
		pidTextView.setText("FreePPID：" + SharedPreferencesUtils.getFreeppId(this));
		TextView cidTextView = (TextView) findViewById(R.id.cv_account);
		cidTextView.setText("CID：" + SharedPreferencesUtils.getLocalCid(this));
		// These positions must follow the order of the items array below; reordering either one
		// changes what a tap does.
		final int CALL = 0;
		final int CHAT = 1;
		final int STOP_WEB_SOCKET = 2;
		final int START_WEB_SOCKET = 3;
		String[] items = new String[] { "呼叫", "聊天", "StopWebSocket", "StartWebSocket"};
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				case CALL:
					intent.setClass(MainActivity.this, CallActivity.class);
					startActivity(intent);
					break;
				case CHAT:
					startActivity(new Intent(view.getContext(), ChatNagavige.class));
					break;
				case STOP_WEB_SOCKET:
					FreeppSDK.getInstance().stopWebSocketClient();
					break;
				case START_WEB_SOCKET:
					FreeppSDK.getInstance().startWebSocketClient();
					break;
				default:
					break;
				}
			}
		});
		
	}

	/**
	 * Any system event, whatever its state value, sends the user back to login.
	 */
	private SimpleEventListener simpleEventListener = new SimpleEventListener() {
		@Override
		public void onSystemEvent(int state) {
			goToLogin();
		}
	};


}
