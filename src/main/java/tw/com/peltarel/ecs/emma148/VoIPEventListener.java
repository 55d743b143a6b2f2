/*
 * Handles incoming-call events from the Freepp SDK: a call of type 2 is only logged, a call
 * arriving while MyApplication.isTalking is set is hung up, and any other call opens
 * IncomingCallActivity with the call's details.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Intent;

import com.quarovex.freeppsdk.FreeppSDK;
import com.quarovex.freeppsdk.util.Print;

public class VoIPEventListener extends SimpleEventListener {

   private static final String TAG = VoIPEventListener.class.getSimpleName();

   @Override
   public void onReceiveCallEvent(String callId,String callerId, String calleeId, String callerName, int media, int callType) {
      Print.e(TAG, "onReceiveCallEvent callId : " + callId + ", callerId : " + callerId + " callType : " + callType);
      // Type 2 gets no screen and no hangup, only the log line.
      if( callType == 2){
         Print.e(TAG, "Reciver Miss Call");
      }else if( MyApplication.isTalking){
         FreeppSDK.getInstance().hangupCall(callId);
      }else {
         Intent incomingIntent = new Intent(MyApplication.context, IncomingCallActivity.class);
         // Android needs this flag when startActivity is called on a context that is not an
         // Activity.
         incomingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         incomingIntent.putExtra("call_id", callId);
         incomingIntent.putExtra("caller_name", callerName);
         // The "call_type" extra carries the media value, not callType.
         incomingIntent.putExtra("call_type", media);
         incomingIntent.putExtra("caller_id", callerId);
         MyApplication.context.startActivity(incomingIntent);
      }
   }
}
