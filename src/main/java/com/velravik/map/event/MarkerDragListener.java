/*
 * Abstract marker drag callbacks for start, each move and end, each given the dragged symbol.
 */
package com.velravik.map.event;

import com.velravik.map.mark.A_Symbol;

/**
 * Description: 标记移动事件<br>
 */
public abstract class MarkerDragListener implements DtisDoing{

	public abstract void OnMarkerDragStart(A_Symbol marker);

	public abstract void OnMarkerDrag(A_Symbol marker);

	public abstract void OnMarkDragEnd(A_Symbol marker);
}
