/*
 * Callback for byte-array downloads; the default error implementation has no effect.
 */
package com.velravik.map.network;

import com.velravik.map.event.DtisDoing;

public abstract class DtisDownloaderDoing implements
		DtisDoing {

	public abstract void doing(byte[] image);
	
	public void error(Exception ex){
		ex = null;
	}
	
}
