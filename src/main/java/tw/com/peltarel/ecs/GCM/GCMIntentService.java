/*
 * Receives push messages through the GCM client library, shows each payload in a toast and passes
 * it to the FreeppSDK singleton. The error, registration and unregistration callbacks only log.
 */
package tw.com.peltarel.ecs.GCM;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.quarovex.freeppsdk.FreeppSDK;
import com.google.android.gcm.GCMBaseIntentService;

//GCM推送消息接收类
public class GCMIntentService extends GCMBaseIntentService {

	public static final String TAG = "FREEPPSDK GCM";
	
	// 项目在GCM服务器创建的项目号
	public static final String SENDERID = "123600924455";

	
	//必须重写默认构造函数，构造时并传入项目号(必须)
	public GCMIntentService() {
		
		// The base class needs the sender ID to match pushes to this project; GCMManager registers
		// with the same constant.
		super(SENDERID);
	}


	/**
	 *接收到GCM服务器推送过来的消息 (必须)
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		
		// The payload comes from the "vdata" extra; if that extra is absent, GcmInfo is null, the
		// toast reads "onMessage : null" and the SDK receives null.
		String GcmInfo = intent.getStringExtra("vdata");
		Log.e(TAG, "GCM Recived Message : " + GcmInfo);

		// onMessage runs on the intent service's worker thread, so the toast is posted to the main
		// looper.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getBaseContext(),
						"onMessage : " + GcmInfo,
						Toast.LENGTH_LONG).show();

			}
		});

		FreeppSDK.getInstance().dealGcmMessages(GcmInfo);
	}

	private void createNotification(Context context,Bundle data){
	}
	
	/**
	 * 当GCM服务器出现错误时，将会在这里通知
	 */
	@Override
	protected void onError(Context context, String errorId) {
		
		Log.e(TAG, "onError Message recived");	
	}

	
	/**
	 * 当手机注册到GCM服务器后，GCM将会通知这里，并告诉了用户的注册GCMID
	 */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		
		Log.e(TAG, "onRegistered success");
	}
	

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		
		Log.e(TAG, "onUnregistered success");
	}

}
