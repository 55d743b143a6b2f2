/*
 * Logs in an app account and picks the server host. The login button reads the account, phone and
 * caller name fields; the last two become empty strings when blank. If the account is not blank,
 * it shows a progress dialog and passes the fields to bindAppAccount along with a Handler. That
 * Handler later hides the dialog and either enters the app or shows an error. Choosing a host in
 * the spinner saves it to shared preferences and sets it as the SDK's root server parameter.
 */
package tw.com.peltarel.ecs.emma148;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.ParametersNames;

public class LoginActivity  extends BaseActivity{
	private static final String TAG = LoginActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		final EditText accountEditText = (EditText) findViewById(R.id.et_account);
		final EditText phoneEt = (EditText) findViewById(R.id.et_phone);
		final EditText callerNameEt = (EditText) findViewById(R.id.et_CallerName);
		// Result codes from bindAppAccount: success enters the app, a length error shows the
		// account-length message, and anything else shows a login failure.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				hideProgressDialog();
				if(msg.what == BIND_APP_ACCOUNT_SUCCESS){
					enterApp();
				} else if(msg.what == BIND_APP_ACCOUNT_LEN_ERROR){
					showToastMessage("账号最大长度为32字节，请重新输入！");
				}else {
					showToastMessage("登录失败（该账号对应的freepp为null）");
				}
			};
		};
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = accountEditText.getText().toString().trim();
				// Phone and caller name are never null; a blank field is sent as an empty string.
				String phone = "";
				if(!TextUtils.isEmpty(phoneEt.getText().toString().trim())){
					phone = phoneEt.getText().toString().trim();
				}
				String callerName = "";
				if(!TextUtils.isEmpty(callerNameEt.getText().toString().trim())){
					callerName = callerNameEt.getText().toString().trim();
				}
				// A blank account does nothing at all: no dialog, no message.
				if(!TextUtils.isEmpty(account)){
					showProgressDialog("登录中");
					bindAppAccount(account, phone, callerName, handler);
				}
				
			}
		});
		final Spinner spinner = (Spinner) findViewById(R.id.spinner_host);
		String[] items = getResources().getStringArray(R.array.hosts);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginActivity.this, android.R.layout.simple_spinner_item, items);
		spinner.setAdapter(adapter );
		// Android calls onItemSelected for the first item once the spinner is laid out, so the
		// first host is saved and applied without a tap.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				String host = parent.getItemAtPosition(position).toString();
				Toast.makeText(LoginActivity.this, "服务器地址为:"+host, 2000).show();
				// The host is stored first and then passed to the SDK, so the saved and active
				// values match.
				SharedPreferencesUtils.setRootHost(LoginActivity.this, host);
				FreeppSDK.getInstance().setParameter(ParametersNames.ROOTCS_SERVER, host);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
}
