/*
 * Base for a sticky foreground service that keeps its running instance in a static field so
 * callers can reach it directly. getService starts the service if needed and waits, with a 10000
 * timeout, for the started action that onStartCommand reports after calling startForeground. The
 * notification id is the hash of the concrete class name, so startForeground and
 * updateNotification always address the same notification for a given subclass.
 */
package com.fenvolia.common.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenvolia.common.AsyncActionTaskFuture;
import com.fenvolia.common.Util;
import com.fenvolia.common8.NotificationInfo;

public abstract class ServiceSync extends Service {

	protected static ServiceSync context;
	String idString;

	protected static <T extends ServiceSync> T getService(Context context, Class<T> theClass) {
		// The static instance doubles as the "already running" check when it is of the asked
		// class. It is set in onCreate and onStartCommand and cleared in onDestroy.
		if (theClass.isInstance(ServiceSync.context))
			return (T) ServiceSync.context;
		
		// The future is created before startService so that a report sent quickly by
		// onStartCommand is not missed.
		AsyncActionTaskFuture startedFuture = Util.getActionResultFuture(context,
				"com.fenvolia.autobubbles.ACTION_SERVICE_STARTED", 10000);
		context.startService(new Intent(context, theClass));
		startedFuture.getNoExceptions();
		// Returns null if the service did not come up in time or if another ServiceSync subclass
		// holds the static slot.
		return theClass.isInstance(ServiceSync.context) ? (T) ServiceSync.context : null;
	}

	@Override
	public void onDestroy() {
		ServiceSync.context = null;
	}

	// This is the object that receives interactions from clients.
	private final IBinder mBinder = new LocalBinder();

	int notificationId;

	/**
	 * Class for clients to access.
	 */
	public class LocalBinder extends Binder {
		public ServiceSync getService() {
			return ServiceSync.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		ServiceSync.context = this;
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// These ids are set before startForeground reads them; notificationId is the hash code of
		// the class name string.
		idString = getClass().getName();
		notificationId = idString.hashCode();
		ServiceSync.context = this;
		startForeground();
		Util.reportAction(context, "com.fenvolia.autobubbles.ACTION_SERVICE_STARTED");

		// START_STICKY asks the system to recreate the service if it is killed.
		return START_STICKY;
	}

	public void startForeground() {
		startForeground(getNotification(idString));
	}

	public void startForeground(Notification notification) {
		startForeground(notificationId, notification);
	}
	
	protected void stopForeground() {
		// Passing false keeps the notification showing after the service leaves the foreground.
		stopForeground(false);
	}

	protected void updateNotification(Notification notification) {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, notification);
	}

	protected Notification getNotification(final String id) {
		final NotificationInfo notificationInfo = new NotificationInfo(this).setTitle(getServiceTitle())
				.setText(getNotificationText()).setId(id).setPriority(Notification.PRIORITY_MIN);
		return notificationInfo.getNotification();
	}

	protected abstract String getNotificationText();

	protected abstract String getServiceTitle();

}
