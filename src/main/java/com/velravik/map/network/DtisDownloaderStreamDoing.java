/*
 * Callback for stream downloads; the stream is valid only while doing runs.
 */
package com.velravik.map.network;

import com.velravik.map.event.DtisDoing;

import java.io.InputStream;

public abstract class DtisDownloaderStreamDoing implements DtisDoing {

	public abstract void doing(InputStream stream);

	public void error(Exception ex) {
		ex = null;
	}

}
