/*
 * Wraps a one-shot location fix as a blocking task. LocationGetter starts a
 * LocationListenerOneLocationUpdate with the caller's context and accuracy. Its callback hands the
 * accepted Location to setResult, which releases the latch that call() waits on.
 */
package com.fenvolia.common;

import android.content.Context;
import android.location.Location;

import com.fenvolia.common.action.Action;

public class GetLocationTask extends  CallbackTask<GetLocationTask.GetLocationArguments,Void,Location,GetLocationTask.LocationGetter> {

	public GetLocationTask(LocationGetter callableCallback) {
		super(callableCallback);
	}

	public static class LocationGetter extends CallbackCallable<GetLocationArguments,Void,Location> {

		public LocationGetter(GetLocationArguments args) {
			super(args);
		}

		@Override
		protected boolean doOnStart(GetLocationArguments args) {
			new LocationListenerOneLocationUpdate(args.context, new Action<Location>() {
                @Override
                public void run(Location location) {
                    setResult(location);
                }
            }, args.accuracy);

			// Returning true makes call() wait on the latch, which only the setResult in the
			// location callback opens.
			return true;
		}

	}

    public static class GetLocationArguments extends CallbackCallableArgs {
        public Context context;
        public Integer accuracy;

        public GetLocationArguments(Context context, Integer accuracy) {
            super();
            this.context = context;
            this.accuracy = accuracy;
        }
    }
}
