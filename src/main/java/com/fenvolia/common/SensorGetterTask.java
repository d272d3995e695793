/*
 * Delivers one sensor reading as an async result: SensorGetter registers itself as a listener
 * whose callbacks run on a dedicated HandlerThread, wraps each reading in a SensorGetterEvent and
 * passes it to an optional predicate, and the first reading the predicate accepts becomes the
 * result. The doAfterWait and doOnEnd hooks unregister the listener and stop the thread's looper.
 */
package com.fenvolia.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenvolia.common.action.Func2;

import java.util.concurrent.ExecutorService;

public class SensorGetterTask extends AsyncResultHelper<SensorGetterTask.SensorGetterEvent, SensorGetterTask.SensorGetterArguments, SensorGetterTask.SensorGetter> {
	public SensorGetterTask(SensorGetter callback) {
		super(callback);
	}

	public static class SensorGetterArguments extends
			TaskArgs {
		private Context context;
		private int sensorType;
		private SensorManager sensorManager;
		/**
		 * Sampling period in microseconds passed to registerListener; left unset it is 0, the
		 * value of SENSOR_DELAY_FASTEST.
		 */
		private int rateUs;
		/**
		 * Predicate deciding whether a reading ends the task; null accepts the first reading.
		 */
		private Func2<SensorGetterEvent, Boolean> funcToFinish;
		private ExecutorService executorService;
		
		public SensorGetterArguments(Context context, int sensorType) {
			super();
			this.context = context;
			this.sensorType = sensorType;
		}

		public Context getContext() {
			return context;
		}

		public SensorGetterArguments setContext(Context context) {
			this.context = context;
			return this;
		}

		public SensorManager getSensorManager() {
			return sensorManager;
		}

		public SensorGetterArguments setSensorManager(SensorManager sensorManager) {
			this.sensorManager = sensorManager;
			return this;
		}

		public int getSensorType() {
			return sensorType;
		}

		public SensorGetterArguments setSensorType(int sensorType) {
			this.sensorType = sensorType;
			return this;
		}

		public int getRateUs() {
			return rateUs;
		}

		public SensorGetterArguments setRateUs(int rateUs) {
			this.rateUs = rateUs;
			return this;
		}

		public Func2<SensorGetterEvent, Boolean> getFuncToFinish() {
			return funcToFinish;
		}

		public SensorGetterArguments setFuncToFinish(Func2<SensorGetterEvent,Boolean> funcToFinish) {
			this.funcToFinish = funcToFinish;
			return this;
		}

		@Override
		public ExecutorService getExecutorService() {
			return executorService;
		}

		@Override
		public void setExecutorService(ExecutorService executorService) {
			this.executorService = executorService;
		}

	}

	public static class SensorGetterEvent {
		public float[] values;
		public int accuracy;

		public SensorGetterEvent(SensorEvent event) {
			// Keeps a reference to the event's array rather than a copy.
			this.values = event.values;
			this.accuracy = event.accuracy;
		}

		public SensorGetterEvent(TriggerEvent event) {
			this.values = event.values;
			// TriggerEvent has no accuracy field, so Integer.MAX_VALUE marks events that came from
			// a trigger sensor.
			this.accuracy = Integer.MAX_VALUE;
		}

	}

	@SuppressLint("NewApi")
	public static class SensorGetter extends CallbackTask<SensorGetterArguments, SensorGetterEvent>
			implements SensorEventListener {
		private Sensor sensor;
		/**
		 * Set only when a default sensor exists; both teardown hooks do nothing while it stays
		 * false.
		 */
		boolean canUseSensor = false;
		private Handler handler;
		private HandlerThread thread;

		public SensorGetter(SensorGetterArguments args) {
			super(args);
		}

		@SuppressLint("NewApi")
		@Override
		protected boolean doOnStart(SensorGetterArguments args) {
			// A manager supplied through setSensorManager is used as is; otherwise one is fetched
			// from the context and stored back into args.
			if (args.sensorManager == null) {
				args.sensorManager = (SensorManager) args.context
						.getSystemService(Context.SENSOR_SERVICE);
			}
			sensor = args.sensorManager.getDefaultSensor(args.sensorType);
			if (sensor != null) {
				canUseSensor = true;
				// Listener callbacks run on this thread's looper rather than the caller's, so
				// setResult is called from this thread.
				thread = new HandlerThread("Sensor: " + sensor.getName());
				thread.start();

				// Blocks until looper is prepared, which is fairly quick
				handler = new Handler(thread.getLooper());
				args.sensorManager.registerListener(this, sensor, args.rateUs, handler);
			}

			// False when the device has no sensor of this type, in which case no listener or
			// thread is created.
			return canUseSensor;
		}

		@Override
		protected void doAfterWait(SensorGetterArguments args) {
			if (canUseSensor && args.sensorManager != null) {
				// Stops deliveries from every sensor this listener registered for.
				args.sensorManager.unregisterListener(this);
			}
		}

		@Override
		protected void doOnEnd(SensorGetterArguments args) {
			if (!canUseSensor)
				return;
			if (thread != null && thread.isAlive() && thread.getLooper() != null) {
				// quitSafely lets already queued sensor callbacks finish before the looper stops,
				// which lets the HandlerThread end.
				thread.getLooper().quitSafely();
			}
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			SensorGetterArguments args = getArgs();
			setResultIfFuncToFinish(event, args);
		}

		private void setResultIfFuncToFinish(TriggerEvent event,
				SensorGetterArguments args) {
			SensorGetterEvent result = new SensorGetterEvent(event);
			setResultIfFuncToFinish(args, result);
		}

		private void setResultIfFuncToFinish(SensorEvent event,
				SensorGetterArguments args) {
			SensorGetterEvent result = new SensorGetterEvent(event);
			setResultIfFuncToFinish(args, result);
		}

		public void setResultIfFuncToFinish(SensorGetterArguments args,
				SensorGetterEvent result) {
			try {
				// An exception from the predicate ends the task with a null result instead of
				// propagating into the sensor callback.
				if (args.funcToFinish == null || args.funcToFinish.call(result)) {
					setResult(result);
				}
			} catch (Exception e) {
				setResult(null);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	}
}
