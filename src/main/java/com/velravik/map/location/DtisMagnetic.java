package com.velravik.map.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.velravik.map.struct.DtisLocationInformation;

/**
 * 磁场传感器对象
 * 
 * 
 */
public class DtisMagnetic {
	private DtisLocationInformation info = null;
	private SensorManager sensorManager;
	private Sensor sensor;
	private MSensorListener sensorEventListener;

	/**
	 * 初始化磁场传感器对象
	 * 
	 * @param context
	 *            环境
	 */
	public DtisMagnetic(Context context) {
		info = new DtisLocationInformation();
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// This is null on devices without a magnetic field sensor.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	/**
	 * 开始磁场传感器
	 * 
	 * @param doing
	 */
	public void Start(DtisLocationListener doing) {
		sensorEventListener = new MSensorListener(doing);
		// FASTEST delivers events as often as the hardware allows. Each one calls the listener.
		sensorManager.registerListener(sensorEventListener, sensor,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	/** 停止磁场传感器 */
	public void Stop() {
		if (null != sensorEventListener) {
			// This unregisters the listener from every sensor it was registered for.
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	private class MSensorListener implements SensorEventListener {
		final DtisLocationListener doing;

		public MSensorListener(DtisLocationListener doing) {
			this.doing = doing;
		}

		@Override
		public void onSensorChanged(SensorEvent sensorEvent) {
			// values[0] is the raw x-axis field reading in microtesla. The shared info is mutated
			// in place, and doing must be non-null.
			info.Bearing = sensorEvent.values[0];
			doing.LocationChanged(info);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int i) {
		}
	}
}
