/*
 * Collects account names separated by spaces and checks them with FreeppSDK. If the SDK finds at
 * least one FreePP account among them, it returns the names, comma-separated, to the activity that
 * started it.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;

import java.util.Map;

public class JoinActivity extends BaseActivity {
	static final String TAG = JoinActivity.class.getSimpleName();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.join);
		final EditText joinEdt = (EditText) findViewById(R.id.tv_numbers);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String joins = joinEdt.getText().toString().trim();
				// After trimming, a blank entry only shows a toast; no lookup is made.
				if(TextUtils.isEmpty(joins)){
					Toast.makeText(JoinActivity.this, "empty", Toast.LENGTH_SHORT).show();
					return;
				}
				
				String[] joinAcc = joins.split(" ");
				Log.d(TAG, "before joins-------: "+ joins);
				Map<String, String> map = FreeppSDK.getInstance().queryFreePPIDByAppAccount(joinAcc);
				
				// Only a null or empty map is rejected; one match among several names is enough to
				// accept the whole list.
				if(map == null || map.size() == 0){
					Toast.makeText(JoinActivity.this, "users are not freepp account", Toast.LENGTH_SHORT).show();
				}else{
					// Example: "alice bob" becomes "alice,bob"; a double space gives an empty
					// item, as in "a,,b".
					joins = joins.replaceAll(" ", ",").trim();
					Log.d(TAG, "after joins-------: "+ joins);
					// Reuses the launching intent as the result, so its original extras go back
					// along with joins.
					Intent intent = getIntent();
					intent.putExtra("joins", joins);
					// The caller reads "joins" from the returned intent.
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
	}
}
