/*
 * Abstract callback that receives the A_Symbol picked by a symbol selection.
 */
package com.velravik.map.event;

import com.velravik.map.mark.A_Symbol;

/**
 * Description: 选择矢量的结果监听<br>
 */
public abstract class SelectSymbolListener implements DtisDoing{
	public abstract void SelectSymbol(A_Symbol symbol);
}
