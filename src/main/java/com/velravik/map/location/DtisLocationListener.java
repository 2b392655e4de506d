package com.velravik.map.location;

import android.os.Bundle;

import com.velravik.map.event.DtisDoing;
import com.velravik.map.struct.DtisLocationInformation;

/**
 * 定位监听事件
 * 
 *
 */
public interface DtisLocationListener extends DtisDoing {
	/**
	 * 提供方从不可用变为可用
	 * 
	 * @param provider
	 *            提供方
	 */
	public void ProviderEnabled(final String provider);

	/**
	 * 提供方从可用变为不可用
	 * 
	 * @param provider
	 *            提供方
	 */
	public void ProviderDisabled(final String provider);

	/**
	 * 位置发生改变
	 * 
	 * @param info
	 *            位置信息
	 */
	public void LocationChanged(final DtisLocationInformation info);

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
	public void StatusChanged(final String provider, final int status,
			final Bundle extras);
}
