/*
 * Map document type that implements the MapDocNode serialization contract.
 */
package com.velravik.map.document;

/**
 * Description: 图库的文档<br>
 */
public class MapDocument implements MapDocNode{
	@Override
	public void Serialize() {
		
	}
}
