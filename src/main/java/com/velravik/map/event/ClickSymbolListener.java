package com.velravik.map.event;

import com.velravik.map.mark.A_Symbol;

/**
 * The parameter named star receives the symbol that was clicked.
 */
public interface ClickSymbolListener {
	/** 点击事件
	 * @param star*/
	public void ClickSymbol(A_Symbol star);
}
