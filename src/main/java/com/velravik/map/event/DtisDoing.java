package com.velravik.map.event;

/**
 * Description: 地图中交互事情<br>
 */
public interface DtisDoing {
	 
}
