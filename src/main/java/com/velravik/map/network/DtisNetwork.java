/*
 * Static network helpers: one asks ConnectivityManager whether an active network exists and is
 * available, the other opens the system wireless settings screen.
 */
package com.velravik.map.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/*
 * 网络状态类
 */
public class DtisNetwork {
	
	/*
	 * 构造函数
	 */
	public DtisNetwork(){
		
	}
    
	/*
	 * 网络连接状态
	 */
	public static boolean CheckLinkingState(Context context) {
		boolean linkingState = false;

		ConnectivityManager conMann = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields false; otherwise the result is that network's availability.
		if ((conMann.getActiveNetworkInfo() != null)) {
			linkingState = conMann.getActiveNetworkInfo().isAvailable();
		}
		conMann = null;
		return linkingState;
	}
	
	/*
	 * 打开网络设置
	 */
	public static void OpenSetting(Context context) {
		// 打开网络设置
		context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	}
	
}
