package com.velravik.map.document;

/**
 * Description: 图库节点<br>
 */
public interface MapDocNode {
	/**
	 * Interface fields are implicitly public static final, so version is a constant 0.
	 */
	static float version=0;
	/** 序列化相关信息*/
	void Serialize();
}
