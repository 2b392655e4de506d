package com.velravik.map.location;

import android.os.Bundle;

import com.velravik.map.event.DtisDoing;
import com.velravik.map.struct.DtisLocationInformation;

/**
 * 定位处理事件
 * 
 * 
 */
public interface DtisLocationDoing extends DtisDoing {
	/**
	 * 提供方从不可用变为可用
	 * 
	 * @param provider
	 *            提供方
	 */
	public void ProviderEnabled(String provider);

	/**
	 * 提供方从可用变为不可用
	 * 
	 * @param provider
	 *            提供方
	 */
	public void ProviderDisabled(String provider);

	/**
	 * 位置发生改变
	 * 
	 * @param info
	 *            位置信息
	 */
	public void LocationChanged(DtisLocationInformation info);

	/**
	 * 状态发生改变
	 * 
	 * @param provider
	 *            提供方
	 * @param status
	 *            状态
	 * @param extras
	 *            bundle
	 */
	public void StatusChanged(String provider, int status, Bundle extras);
}
