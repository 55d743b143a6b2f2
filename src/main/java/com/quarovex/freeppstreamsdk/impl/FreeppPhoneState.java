package com.quarovex.freeppstreamsdk.impl;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.quarovex.freeppsdk.util.Print;

/**
 * Every call-state change reaches the stream SDK singleton, so ringing and off-hook are both
 * handled as holdCurCall(1); only TelephonyManager's idle state gives holdCurCall(0).
 */
public class FreeppPhoneState extends PhoneStateListener {
	@Override  
    public void onCallStateChanged(int state, String incomingNumber) {  
		Log.e("ffff", "ffffff*********************onCallStateChanged");  
		Print.i("tag", "onCallStateChanged state = "+state);  
		// idle resumes the current call, any other state holds it
        if (state == TelephonyManager.CALL_STATE_IDLE) {  
        	Log.e("ffff", "ffffff*********************holdCurCall ---0");  
        	FreeppStreamSDKImpl.getInstanceInternalUse().holdCurCall(0);
        } else {  
        	Log.e("ffff", "ffffff*********************holdCurCall --- 1");  
        	FreeppStreamSDKImpl.getInstanceInternalUse().holdCurCall(1);
        }  
    }  

}
