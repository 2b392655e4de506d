/*
 * Process-wide file-transfer status codes and mutable static host, broadcast and MAC address
 * settings.
 */
package com.velravik.ipmessager.utils;

public class UsedConst {

	public static final int FILESENDSUCCESS = 0xFF;
	public static final int FILERECEIVEINFO = 0xFE;
	public static final int FILERECEIVESUCCESS = 0xFD;
	
	public  static String HOSTIP = "";
	private static String MACADDRESS = "";
	public static String BROADCASTADDRESS = "192.168.1.255";
	
	
	public static String getMACADDRESS() {
		return MACADDRESS;
	}

	public static void setMACADDRESS(String mACADDRESS) {
		// Stored with colons replaced by hyphens; a null argument throws.
		MACADDRESS = mACADDRESS.replace(':', '-');
	}

	
	
}
