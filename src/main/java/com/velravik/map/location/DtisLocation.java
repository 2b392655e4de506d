/*
 * Wraps the Android LocationManager for a single provider. A constructor picks the provider,
 * either from the requested type or from criteria, and loads its last known fix. Start registers
 * an inner listener that copies each new fix into one shared DtisLocationInformation and hands it
 * to the caller's DtisLocationListener, and Close unregisters that listener. The Check methods
 * read the newest fix, which is the cached one until updates arrive. Close clears the manager
 * reference, so an object is not meant to be started again after Close.
 */
package com.velravik.map.location;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.velravik.map.common.DtisCommon;
import com.velravik.map.struct.DtisLocationInformation;
import com.velravik.map.struct.DtisLocationType;
import com.velravik.map.struct.PointLngLat;

/**
 * 定位对象
 * 
 * 
 */
public class DtisLocation {
	long minTime;
	float minDistance;
	private String provider = "";
	private Context context = null;
	private Location location = null;
	/**
	 * One instance is reused for every update, so a listener that keeps the reference sees it
	 * change on the next fix.
	 */
	private DtisLocationInformation info = null;
	private DtisLocationType locationType = null;
	private LocationManager locationManager = null;
	/**
	 * Start sets this and Close clears it; the delayed retry in Start reads it, so a Close within
	 * the 2 s delay stops that request.
	 */
	private boolean status;
	private MLocationListener listener = null;

	/**
	 * 初始化定位对象
	 * 
	 * @param context
	 *            环境
	 * @param locationType
	 *            定位类型
	 */
	public DtisLocation(Context context, DtisLocationType locationType) {
		this.locationType = locationType;
		this.context = context;
		info = new DtisLocationInformation();
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (this.locationType == DtisLocationType.GPS) {
			provider = LocationManager.GPS_PROVIDER;
			location = locationManager.getLastKnownLocation(provider);
		} else if (this.locationType == DtisLocationType.NETWORK) {
			provider = LocationManager.NETWORK_PROVIDER;
			location = locationManager.getLastKnownLocation(provider);
		} else {
			// AUTO and any other type prefer the network provider's cached fix and fall back to
			// GPS only when the network provider has none. With no network fix but a GPS one,
			// provider ends as GPS; location stays null if neither provider has a fix.
			provider = LocationManager.NETWORK_PROVIDER;
			location = locationManager.getLastKnownLocation(provider);
			if (location == null) {
				provider = LocationManager.GPS_PROVIDER;
				location = locationManager.getLastKnownLocation(provider);
			}
		}
	}

	/**
	 * 初始化定位对象，定位类型为自动
	 * 
	 * @param context
	 *            环境
	 * @param accuracy
	 *            精度（未使用，始终为高精度）
	 * @param altitudeRequired
	 *            海拔要求
	 * @param bearingRequired
	 *            角度要求
	 * @param speedRequired
	 *            速度要求
	 */
	public DtisLocation(Context context, int accuracy,
			boolean altitudeRequired, boolean bearingRequired,
			boolean speedRequired) {

		this.locationType = DtisLocationType.AUTO;
		this.context = context;
		info = new DtisLocationInformation();
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(altitudeRequired);
		criteria.setBearingRequired(bearingRequired);
		criteria.setSpeedRequired(speedRequired);
		// The criteria forbid monetary cost and accept high power use.
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		// With enabledOnly set to true, only currently enabled providers are considered. With none
		// enabled the provider stays empty, which CheckLocation treats as disabled.
		provider = locationManager.getBestProvider(criteria, true);
		if (provider == null) provider = "";
		location = provider.length() > 0 ? locationManager.getLastKnownLocation(provider) : null;
	}

	/**
	 * 检查定位服务是否开启
	 * 
	 * @return true 启用
	 */
	public boolean CheckLocation() {
		if (provider.length() > 0) {
			return locationManager.isProviderEnabled(provider);
		} else {
			return false;
		}
	}

	/**
	 * 检查定位的精度是否符合要求
	 * 
	 * @return true 符合
	 */
	public boolean CheckAccuracy() {
		if (location == null) {
			return false;
		}
		// Only the presence of an accuracy value is tested, not its size, so any fix that reports
		// one passes.
		if (location.hasAccuracy()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查定位的角度是否符合要求
	 * 
	 * @return true 符合
	 */
	public boolean CheckBearing() {
		if (location == null) {
			return false;
		}
		// Like CheckAccuracy, this tests presence only, so a fix that carries any bearing, zero
		// included, passes.
		if (location.hasBearing()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 检查定位的速度度是否符合要求
	 * 
	 * @return true 符合
	 */
	public boolean CheckSpeed() {
		if (location == null) {
			return false;
		}
		if (location.hasSpeed()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取当前定位服务的提供方
	 * 
	 * @return 提供方
	 */
	public String GetCurrentProvider() {
		return provider;
	}

	/**
	 * 打开设置对话框
	 */
	public void OpenSetting() {
		context.startActivity(new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	/**
	 * 开始实时定位
	 * 
	 * @param minTime
	 *            最短时间
	 * @param minDistance
	 *            最短距离
	 * @param doing
	 *            定位监听器
	 */
	public void Start(final long minTime, final float minDistance,
			final DtisLocationListener doing) {
		status = true;
		// Close removes this listener from the location manager.
		listener = new MLocationListener(doing);
		// 定位服务未开启时，延迟2秒后再请求定位
		if (this.CheckLocation()) {
			locationManager.requestLocationUpdates(provider, minTime,
					minDistance, listener);
		} else {
			// A Handler built without a Looper binds to the calling thread's Looper, so Start must
			// run on a thread that has one, usually the main thread.
			Handler handler = new Handler() {
			};
			// There is only one retry. If the provider is still disabled after 2000 ms, updates
			// are requested anyway with no further check, unless there is no provider at all.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (status && provider.length() > 0) {
						locationManager.requestLocationUpdates(provider,
								minTime, minDistance, listener);
					}
				}
			}, 2000);
		}
	}

	class MLocationListener implements LocationListener {
		final DtisLocationListener doing;

		public MLocationListener(DtisLocationListener doing) {
			this.doing = doing;
		}

		@Override
		public void onLocationChanged(Location location) {
			// With a null callback the fix is dropped entirely, including the location field that
			// the Check methods read.
			if (doing != null) {
				DtisLocation.this.location = location;
				double[] res = new double[2];
				// When the map uses Google tiles, latitude and longitude go through
				// GpsCorrect.transform, and res[0] is then read as latitude and res[1] as
				// longitude; both branches pass longitude first to PointLngLat.
				if (DtisCommon.IsGoogleMapTile) {
					GpsCorrect.transform(DtisLocation.this.location.getLatitude(),
							DtisLocation.this.location.getLongitude(), res);
					DtisLocation.this.info.LocationLatLng = new PointLngLat(res[1],
							res[0]);
				} else {
					DtisLocation.this.info.LocationLatLng = new PointLngLat(
							DtisLocation.this.location.getLongitude(),
							DtisLocation.this.location.getLatitude());
				}
				// Altitude is narrowed from double to float; bearing and speed are copied as
				// reported, which is zero when the fix lacks them.
				DtisLocation.this.info.Altitude = (float) DtisLocation.this.location
						.getAltitude();
				DtisLocation.this.info.Bearing = DtisLocation.this.location
						.getBearing();
				DtisLocation.this.info.Speed = DtisLocation.this.location
						.getSpeed();
				doing.LocationChanged(DtisLocation.this.info);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (doing != null) {
				doing.ProviderDisabled(provider);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (doing != null) {
				doing.ProviderEnabled(provider);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (doing != null) {
				doing.StatusChanged(provider, status, extras);
			}
		}
	}

	/** 关闭 */
	public void Close() {
		if (listener != null) {
			// Updates are removed before the manager reference is cleared, because removeUpdates
			// needs that reference.
			locationManager.removeUpdates(listener);
			listener = null;
		}
		location = null;
		locationManager = null;
		status = false;
	}
}
