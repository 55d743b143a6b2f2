/*
 * Process-wide setup and event hub for the SDK. onCreate starts FreeppSDKLoaderService, sets the
 * database path and root server, and initializes the SDK with this object as its EventListener. It
 * then registers with GCM or hands over an existing registration id, sets video and audio
 * parameters, and binds the saved account on a background thread. Most SDK callbacks are forwarded
 * to each SimpleEventListener that screens add with registerEventListener and remove with
 * unRegisterEventListener, reaching this object by casting getApplication().
 */
package tw.com.peltarel.ecs.emma148;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quarovex.freeppsdk.EventListener;
import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.ParametersNames;
import com.quarovex.freeppsdk.Message;
import com.quarovex.freeppsdk.util.Print;

import java.util.concurrent.CopyOnWriteArrayList;

import tw.com.peltarel.ecs.GCM.GCMManager;

public class MyApplication extends Application implements EventListener{
	private String TAG = this.getClass().getSimpleName();
	private String freeppId;
	private boolean isInitOk = true;
	/**
	 * Copy-on-write lets screens register or unregister while a callback is iterating, possibly on
	 * another thread, without ConcurrentModificationException; each loop sees the list as it was
	 * when the loop started.
	 */
	private CopyOnWriteArrayList<SimpleEventListener> listeners = new CopyOnWriteArrayList<SimpleEventListener>();
	/**
	 * Application context stored in onCreate; null until then.
	 */
	public static Context context = null;
	
	/**
	 * Bit flags, each a distinct power of two, combined with bitwise OR into audioProcessCap.
	 */
	private int AUD_USE_AGC = 1;
	private int AUD_USE_RX_AGC = 2;
	private int AUD_USE_AECM = 4;
	private int AUD_USE_NS = 8;
	private int AUD_CODEC_ADAPTIVE = 16;
	private int AUD_CODEC_ISAC_MIDRATE = 64;
	/**
	 * 4 | 8 | 16 = 28, passed to the SDK as the string "28" in onCreate.
	 */
	private int audioProcessCap =  AUD_USE_AECM | AUD_USE_NS | AUD_CODEC_ADAPTIVE;
	
	/**
	 * volatile so a value written on one thread is seen by reads on other threads.
	 */
	public static volatile boolean isTalking = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		context = getApplicationContext();
		
		Intent loaderService = new Intent(context, FreeppSDKLoaderService.class);
		loaderService.setAction("action.application.start");
		context.startService(loaderService);
		
		String RootCS = SharedPreferencesUtils.getRootHost(MyApplication.this);
        String appkey = SharedPreferencesUtils.getAppKey(MyApplication.this);
        String GcmRegID = GCMManager.getInstance().getRegisterId(this);
        String DBPath = getApplicationContext().getFilesDir().toString();
        // The database path (the app's private files directory) and the root server are set before
        // initialize so they are in place when it runs.
        FreeppSDK.getInstance().setParameter(ParametersNames.SDK_DB_PATH, DBPath);
        FreeppSDK.getInstance().setParameter(ParametersNames.ROOTCS_SERVER, RootCS);
        
        Print.e(TAG, "<****************************************>freepp initialize");
		// Passing this registers the application as the SDK's EventListener, so the callbacks
		// below arrive here.
		FreeppSDK.getInstance().initialize(getApplicationContext(), appkey, this);
		Print.v(TAG, "GCM register POS1********************");
		// An empty stored id means no registration yet, so registration is started; otherwise the
		// existing id is given to the SDK directly.
		if (GcmRegID.equals("")) {
            GCMManager.getInstance().register(this);
        } else {
            Print.e(TAG, "Already registered, GcmRegID = " + GcmRegID);
            FreeppSDK.getInstance().setGcmRegID(GcmRegID);
        }
		/*视频相关设置*/
		FreeppSDK.getInstance().setParameter(ParametersNames.KEY_VIDEO_CAMERA_MODE, "1");
		FreeppSDK.getInstance().setParameter(ParametersNames.KEY_VIDEO_ORIENTATION, "1");
		FreeppSDK.getInstance().setParameter(ParametersNames.KEY_VIDEO_ORIENT_MODE, "2");
		
		FreeppSDK.getInstance().setParameter(ParametersNames.KEY_AUDIO_PROCESS_CAP, String.valueOf(audioProcessCap));
		FreeppSDK.getInstance().setParameter("disable_module", "0");
		
		// Runs last, after initialize and all parameters are set.
		init();
	}
	
	public boolean getInitStatus(){
		return isInitOk;
	}
	/**
	 * Nothing is bound when no account is saved. bindAppAccount runs on a new thread so onCreate
	 * returns without waiting; it yields the freepp id or null, and only on success is the profile
	 * set with a fixed nickname.
	 */
	private void init() {
		
		final String account = SharedPreferencesUtils.getAccount(this);
		final String callerNumber = SharedPreferencesUtils.getCallerNumber(this);
		final String callerName = SharedPreferencesUtils.getCallerName(this);
		if (account != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Print.e(TAG, "<***********pos1*****************************>freepp bindAppAccount account = " + account);
					freeppId = FreeppSDK.getInstance().bindAppAccount(account, true, callerName, callerNumber);
					if (freeppId != null) {
						Print.e(TAG, "bind sucess freepp = " + freeppId);
						FreeppSDK.getInstance().setProfile(freeppId, null, "TestNike");
					}else{
						Print.e(TAG, "bind failed!");
					}
				}
			}).start();

		}

	}
	/**
	 * The contains check keeps a listener from being added twice, so it receives each event once;
	 * contains and remove compare with equals.
	 */
	public void registerEventListener(SimpleEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Removing a listener that was never added leaves the list unchanged.
	 */
	public void unRegisterEventListener(SimpleEventListener listener) {
		listeners.remove(listener);
	}
	
	

	@Override
	public void onSendMessageEvent(String messageId, int sendResult) {
		Print.e(TAG, "onSendMessageEvent messageId = " + messageId + ", sendResult = " + sendResult);
		// Callbacks run on whatever thread the SDK calls them on, so listeners that touch views
		// must switch threads themselves, as PttChannelActivity does with a Handler.
		for (SimpleEventListener listener : listeners) {
			listener.onSendMessageEvent(messageId, sendResult);
		}
	}

	@Override
	public void onUploadMessageAttachmentProgressEvent(String messageId,
			int uploadProgress) {
		for (SimpleEventListener listener : listeners) {
			listener.onUploadMessageAttachmentProgressEvent(messageId, uploadProgress);
		}
	}

	@Override
	public void onReceiveMessageEvent(int type, Message message) {
		for (SimpleEventListener listener : listeners) {
			listener.onReceiveMessageEvent(type, message);
		}
	}

	@Override
	public void onDownloadMessageAttachmentEvent(String messageId,
			int downloadResult) {
		for (SimpleEventListener listener : listeners) {
			listener.onDownloadMessageAttachmentEvent(messageId, downloadResult);
		}
		
	}

	@Override
	public void onDownloadMessageAttachmentProgressEvent(String messageId,
			int downloadProgress) {
		Print.e(TAG, "onDownloadMessageAttachmentProgressEvent messageId = " + messageId + ", downloadProgress = " + downloadProgress);
		for (SimpleEventListener listener : listeners) {
			listener.onDownloadMessageAttachmentProgressEvent(messageId, downloadProgress);
		}
		
	}
	/*
	 * 来电
	 */
	@Override
	public void onReceiveCallEvent(String callId, String callerId,
			String calleeId, String callerName, int media, int callType) {
		Print.e(TAG, "onReceiveCallEvent callId = " + callId + ", callerId = " + callerId + ", calleeId = " + calleeId + ", callerName = " + callerName +  ", media = "+ media + ", callType = " + callType );
		for (SimpleEventListener listener : listeners) {
			listener.onReceiveCallEvent(callId, callerId, calleeId,callerName, media, callType);
		}
	}
	
	/*
	 * 呼叫状态
	 */
	@Override
	public void onCallStateEvent(String callId, int state, int reason) {
		Print.e(TAG, "onCallStateEvent callId = " + callId + ", state = " + state + ", reason= " + reason);
		for (SimpleEventListener listener : listeners) {
			listener.onCallStateEvent(callId, state, reason);
		}
	}
	/*
	 * 向对方发送信令
	 */
	@Override
	public void onSendSignal(String targetId, String excludeDstId,
			String srcID, String jsonContent, String signalType,
			String signalCause, String coreServerCallID) {
		
	}
	/*
	 * 系统事件
	 */
	@Override
	public void onSystemEvent(int eventType) {
		Print.e(TAG, "onSystemEvent : type = " + eventType);
		for (SimpleEventListener listener : listeners) {
			listener.onSystemEvent(eventType);
		}
		
	}
	/*
	 * 会议状态事件
	 */
	@Override
	public void onConferenceStateEvent(String conferenceId, String callId,
			String callerId, int state, int reason) {
		Print.e(TAG, "onConferenceStateEvent conferenceId = " + conferenceId + ", callId = " + callId + ", callerId = " + callerId+ ", state = " + state + ", reason= " + reason);
		for (SimpleEventListener listener : listeners) {
			listener.onConferenceStateEvent( conferenceId,  callId,  callerId,  state,  reason);
		}
	}
	
	@Override
	public void onRemoteVideoStateEvent(String callId, int videoState) {
		Print.e(TAG, "onRemoteVideoStateEvent callId = " + callId + ", videoState = " + videoState);
		for (SimpleEventListener listener : listeners) {
			listener.onRemoteVideoStateEvent(callId, videoState);
		}
		
	}
	
	@Override
	public void onPTTChannelStateEvent(int channelid, int state, String speaker,
			int position) {
		Print.e(TAG, "onPTTChannelStateEvent channelid = " + channelid + ", state = " + state + ", speaker = " + speaker+ ", position = " + position);
		// The PTT screen's listener turns these forwarded states into status text.
		for (SimpleEventListener listener : listeners) {
			listener.onPTTChannelStateEvent( channelid,  state,  speaker,  position);
		}
	}

}
