/*
 * Persists login and call settings as string entries in one private SharedPreferences file, with
 * one static setter and getter per key. Every method reopens the file by name from the given
 * Context, so a value saved on one screen can be read on any other without passing objects around.
 * Setters use commit(), which writes synchronously on the calling thread.
 */
package tw.com.peltarel.ecs.emma148;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
	
	/**
	 * Every method reads and writes this one file name; changing it would leave earlier saved
	 * values behind in the old file, and every getter would return its default.
	 */
	private static final String PREFERENCES_NAME = "freeppsdk_prefs";
	
	
	public static void setRootHost(Context context, String host) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("root_host", host).commit();
	}
	
	public static String getRootHost(Context context) {
		 SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Falls back to a built-in default host when none has been saved, or after clear().
		return prefs.getString("root_host", "http://nimdev.example");
	}

	public static void setAccount(Context context, String account) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("account", account).commit();
	}
	
	public static String getAccount(Context context) {
		 SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Returns null until setAccount has stored a value; SingleChatActivity passes the result
		// straight to a TextView.
		return prefs.getString("account", null);
	}
	
	public static String getAppKey(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Unlike the account, caller and id getters, this one has a non-null fallback, so a fresh
		// install still gets a key string.
		return prefs.getString("appkey", "111");
	}
	
	public static void setAppKey(Context context, String appkey) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("appkey", appkey).commit();
	}
	
	public static void setCallerNumber(Context context, String callerNumber) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("callerNumber", callerNumber).commit();
	}
	
	public static String getCallerNumber(Context context) {
		 SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getString("callerNumber", null);
	}
	
	
	public static void setCallerName(Context context, String callerName) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("callerName", callerName).commit();
	}
	
	public static String getCallerName(Context context) {
		 SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getString("callerName", null);
	}
	
	public static void setFreeppId(Context context, String freeppId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("freepp_id", freeppId).commit();
	}
	
	public static String getFreeppId(Context context) {
		 SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Null until set; SingleChatActivity shows this as the local user's own id.
		return prefs.getString("freepp_id", null);
	}
	
	
	public static void setLocalCid(Context context, String cid) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		prefs.edit().putString("cid", cid).commit();
	}
	
	public static String getLocalCid(Context context) {
		 SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		return prefs.getString("cid", null);
	}

	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Removes every key at once, so afterwards the nullable getters return null and
		// getRootHost and getAppKey return their defaults.
		prefs.edit().clear().commit();
	}
}
