/*
 * Returns nearby Wi-Fi access points by waiting on a scan: WifiGetter registers a receiver for the
 * scan-results broadcast, starts a scan, and passes the first results list to setResult, which
 * completes the AsyncResultHelper wait. getWifis runs this with a 10-second limit.
 */
package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class ScanWifiTask extends AsyncResultHelper<List<ScanResult>, ScanWifiTask.ScanWifiArguments, ScanWifiTask.WifiGetter>{

	public static List<ScanResult> getWifis(Context context) {
		ScanWifiArguments args = new ScanWifiArguments(context);
		// 10000 ms caps the wait; a scan that produces no broadcast in time gives a null result.
		args.setTimeOutMillis(10000);
		ScanWifiTask task = new ScanWifiTask(new WifiGetter(args));
		return task.getNoExceptions();
	}
	public ScanWifiTask(WifiGetter callback) {
		super(callback);
	}

	public static class WifiGetter extends CallbackTask<ScanWifiTask.ScanWifiArguments, List<ScanResult>>{
		private BroadcastReceiver mWifiScanReceiver;

		public WifiGetter(ScanWifiArguments args) {
			super(args);
		}

		@Override
		protected void doOnEnd(ScanWifiArguments args) {
			// Also reached on timeout (the result is then null), so the receiver never stays.
			args.context.unregisterReceiver(mWifiScanReceiver);
		}

		@Override
		protected boolean doOnStart(final ScanWifiArguments args) throws Exception {
			final WifiManager wifiManager = (WifiManager) args.context.getSystemService(Context.WIFI_SERVICE);
			mWifiScanReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
						// The first results broadcast ends the task, and doOnEnd unregisters.
						List<ScanResult> scanResults = wifiManager.getScanResults();
						WifiGetter.this.setResult(scanResults);
					}
				}
			};
			// Registering before startScan means a results broadcast sent right after the scan
			// starts is still received.
			args.context.registerReceiver(mWifiScanReceiver,
			        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		    wifiManager.startScan();
			// Returning true leaves the task waiting for a results broadcast or the timeout.
			return true;
		}
	}
	public static class ScanWifiArguments extends
			TaskArgs {
		public Context context;
		public ScanWifiArguments(Context context) {
			this.context = context;
		}
	}
}
