/*
 * Keeps two process-wide static views that the create methods set and the getters read. A getter
 * returns null until its create has run.
 */
package com.quarovex.freeppmobile.jni;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Creates and keeps the surfaces that video is drawn on: the local camera preview and the remote
 * party's picture. Each create replaces the view kept before it.
 */
public class ViERenderer {
	private static SurfaceView g_localView;
	private static SurfaceView g_remoteView;

	/**
	 * Needs a Context that can build views; the view made here is not attached to any layout.
	 */
	public static void CreateLocalRenderer(Context context) {
		g_localView = new SurfaceView(context);
	}

	/**
	 * useOpenGL asks for a GL surface; both kinds are plain SurfaceViews to the app.
	 */
	public static void CreateRemoteRenderer(Context context, boolean useOpenGL) {
		g_remoteView = new SurfaceView(context);
	}

	public static SurfaceView GetLocalView() {
		return g_localView;
	}

	public static SurfaceView GetRemoteView() {
		return g_remoteView;
	}
}
