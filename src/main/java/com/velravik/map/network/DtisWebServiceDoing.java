/*
 * Callback that receives a DtisParameter result; the default error implementation has no effect.
 */
package com.velravik.map.network;

import com.velravik.map.event.DtisDoing;

public abstract class DtisWebServiceDoing implements
		DtisDoing {

	public abstract void doing(DtisParameter result);
	
	public void error(Exception ex){
		ex = null;
	}
	
}
