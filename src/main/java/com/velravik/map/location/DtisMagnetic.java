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
			// The heading of the device's top, in degrees clockwise from magnetic north, for a
			// device held flat: the field's x and y parts point north. The shared info is mutated
			// in place, and doing must be non-null.
			info.Bearing = (float) ((Math.toDegrees(Math.atan2(-sensorEvent.values[0],
					sensorEvent.values[1])) + 360) % 360);
			doing.LocationChanged(info);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int i) {
		}
	}
}
