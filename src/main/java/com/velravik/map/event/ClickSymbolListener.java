/*
 * Callback that receives the A_Symbol a click landed on.
 */
package com.velravik.map.event;

import com.velravik.map.mark.A_Symbol;

public interface ClickSymbolListener {
	/** 点击事件
	 * @param symbol*/
	public void ClickSymbol(A_Symbol symbol);
}
