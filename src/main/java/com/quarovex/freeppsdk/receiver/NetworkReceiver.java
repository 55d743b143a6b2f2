/*
 * Turns each received broadcast into an argument-free callback on one registered listener,
 * discarding the intent and context.
 */
package com.quarovex.freeppsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver {

	private NetWorkListener netWorkListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive before a listener is registered are dropped.
		if (netWorkListener != null) {
			netWorkListener.onStatusChange();
		}
	}

	public void registListener(NetWorkListener l) {
		netWorkListener = l;
	}

	public interface NetWorkListener {

		public void onStatusChange();
	}

}
