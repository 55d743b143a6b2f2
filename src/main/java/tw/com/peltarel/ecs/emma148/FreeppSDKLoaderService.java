/*
 * Registers its single listener only for an intent whose action is the start action, and
 * unregisters it on destroy. START_STICKY has the system restart the service after it is killed,
 * and the restart can deliver a null intent, so the intent is checked before its action is read.
 */
package tw.com.peltarel.ecs.emma148;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MyApplication at app start. It keeps VoIPEventListener registered while it runs, so
 * an incoming call opens the ringing screen whichever screen is showing.
 */
public class FreeppSDKLoaderService extends Service {
	private final VoIPEventListener voipEventListener = new VoIPEventListener();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "action.application.start".equals(intent.getAction())) {
			((MyApplication) getApplication()).registerEventListener(voipEventListener);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		((MyApplication) getApplication()).unRegisterEventListener(voipEventListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
