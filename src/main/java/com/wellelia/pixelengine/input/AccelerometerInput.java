/*
 * Turns accelerometer readings into a tilt vector held in the inherited x and y. Each sensor event
 * is remapped by orientation and offset by the static calibration tiltX and tiltY. It is then
 * scaled by a direction-dependent factor, passed through a dead zone and clamped against
 * sensitivity. Events are dropped unless the static enabled and available flags are both set.
 */
package com.wellelia.pixelengine.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AccelerometerInput extends PointerState implements SensorEventListener
{
	public static float tiltX = 0.0f;
	public static float tiltY = 0.0f;
	public static float sensitivity;
	public static boolean available = false;
	public static boolean enabled = false;
	private int orientation;

	private float deadZone = .13f; // Tilt smaller than this is ignored
	private float rawX = 0f;
	private float rawY = 0f;

	private SensorManager sensorManager;
	private Sensor sensor;

	public AccelerometerInput(Context context)
	{

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

		if(isAvailable())
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	/**
	 * Rotation must be 0 to 3 because it indexes the table rows; row 1, for example, gives out[0]
	 * = -in[1] and out[1] = -in[0].
	 */
	static void remapAxes(int rotation, float[] in, float[] out)
	{
		int[][] m = {{1, -1, 0, 1}, {-1, -1, 1, 0}, {-1, 1, 0, 1}, {1, 1, 1, 0}};
		int[] val = m[rotation];

		out[0] = val[0] * in[val[2]];
		out[1] = val[1] * in[val[3]];
		out[2] = in[2]; // Z is passed through unchanged
	}
	
	public void setOrientation(int o)
	{
		orientation = o;
	}

	public boolean isAvailable()
	{
		// A true result is cached, while a false one makes each call query the sensor list again.
		if(!available)
			available = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
		return available;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy){}

	@Override
	public void onSensorChanged(SensorEvent event)
	{

		if(!enabled || !available)
			return;

		float[] valuesShifted = new float[3];

		remapAxes(orientation,event.values,valuesShifted);

		rawX = valuesShifted[0];
		rawY = valuesShifted[1];

		x = rawX - tiltX;
		y = rawY - tiltY;

		float sensAdjY = 1;
		float sensAdjX = 1;
		float yTest = y * tiltY;
		float xTest = x * tiltX;

		// Tilting further in the calibrated direction is amplified and tilting back is damped:
		// with tiltY = 2 the factor is 1.14, so y = 1 becomes 1.14 and y = -1 becomes about
		// -0.877.
		sensAdjY += (Math.abs(tiltY)) * .07;
		sensAdjX += (Math.abs(tiltX)) * .07;

		if(yTest > 0){
			y *= sensAdjY;
		}else if(yTest < 0){
			y /= sensAdjY;
		}
		if(xTest > 0){
			x *= sensAdjX;
		}else if(xTest < 0){
			x /= sensAdjX;
		}

		x = -x;

		// Values inside the dead zone become zero and larger ones move toward zero by its width,
		// so output rises from zero at the edge: y = 0.5 becomes 0.37.
		if ((y<deadZone && y>0) || (y>-deadZone && y<0 )) {
			y = 0;
		}
		else {
			y -= (Math.signum(y) * deadZone);
		}
		
		if ((x<deadZone && x>0) || (x>-deadZone && x<0 )) {
			x = 0;
		}
		else {
			x -= (Math.signum(x) * deadZone);
		}

		clampTo(sensitivity);
	}

}
