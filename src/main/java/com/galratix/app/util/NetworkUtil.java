/*
 * Reports connectivity from the active network only: true when one exists and is connected, false
 * when there is none.
 */
package com.galratix.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワーク状態
 */
public final class NetworkUtil {

	private NetworkUtil() {
	}

	/** ネットワークに接続しているか */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
