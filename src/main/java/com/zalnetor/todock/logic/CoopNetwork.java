/*
 * Reports whether the device's currently active network uses Wi-Fi transport, by asking
 * ConnectivityManager for that network's capabilities. A missing service, no active network or
 * missing capabilities all give false.
 */
package com.zalnetor.todock.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * <pre>
 *  端末のネットワーク状態を判定します。
 * </pre>
 */
public class CoopNetwork {

	/**
	 * 現在のネットワークがWi-Fiかどうか。
	 *
	 * @param context
	 *            コンテキスト
	 * @return true = Wi-Fi で接続中
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network network = cm != null ? cm.getActiveNetwork() : null;
		if (network == null) {
			return false;
		}
		NetworkCapabilities caps = cm.getNetworkCapabilities(network);
		// Only the active network is checked, so the method returns false when Wi-Fi is connected
		// but another network is active.
		return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}
}
