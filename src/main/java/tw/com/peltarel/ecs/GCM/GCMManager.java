/*
 * A lazily created singleton that starts GCM registration only when the registrar has no stored
 * ID, and reads that ID back for callers such as BaseActivity.bindAppAccount.
 */
package tw.com.peltarel.ecs.GCM;

import android.content.Context;

import com.quarovex.freeppsdk.util.Print;
import com.google.android.gcm.GCMRegistrar;

public class GCMManager {
	
	private final static String TAG = "FREEPPSDK GCM";
	
	private String					m_RegistrationId;
	private static GCMManager 		m_Instance;
	
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static GCMManager getInstance() {
		
		if(m_Instance == null) {
			m_Instance = new GCMManager();
		}
		
		return m_Instance;
	}
	
        
        
        
	public void register(Context context) {
		
		final String regId = GCMRegistrar.getRegistrationId(context);
		// An empty ID means nothing is stored yet. Registration completes later through
		// GCMIntentService.onRegistered, so getRegisterId can still return empty right after this
		// call.
		if (regId.equals("")) {
                    Print.e(TAG, "Registering...");
                    GCMRegistrar.register(context, GCMIntentService.SENDERID);
		} else {
                    // Device is already registered
                    Print.e(TAG, "Already registered, regid = " + regId);
		}

	}
        
	
	public String getRegisterId(Context context) {
		String RegisterId = GCMRegistrar.getRegistrationId(context);
		Print.e(TAG, "getRegisterId = " + RegisterId);
		return RegisterId;
	}

}
