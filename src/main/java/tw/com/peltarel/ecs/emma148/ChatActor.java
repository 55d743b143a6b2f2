/*
 * A base class for the fields every chat actor shares. Subclasses set mHandler in their
 * constructor, and the SDK singleton is taken when the actor is built.
 */
package tw.com.peltarel.ecs.emma148;

import android.os.Handler;

import com.quarovex.freeppsdk.FreeppSDK;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared state of the chat actors: the screen's handler that results are posted to, the SDK, the
 * mime type the actor sends, and the messages sent but not yet reported, by message id.
 */
public abstract class ChatActor {
	protected Handler mHandler;
	protected FreeppSDK mFpSDKInstance = FreeppSDK.getInstance();
	protected String mMimeTypeStr;
	protected String mSendTextMsg;
	protected String mRecvTextMsg;
	/**
	 * A ConcurrentHashMap, so entries can be added and removed from different threads without
	 * extra locking.
	 */
	protected Map<String, String> mSendMsgMap = new ConcurrentHashMap<String, String>();
}
