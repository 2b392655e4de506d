/*
 * Callback for file downloads; the default error implementation has no effect.
 */
package com.velravik.map.network;

import com.velravik.map.event.DtisDoing;

public abstract class DtisDownloaderFileDoing implements
		DtisDoing {

	public abstract void doing(boolean isSuccess);
	
	public void error(Exception ex){
		ex = null;
	}
	
}
