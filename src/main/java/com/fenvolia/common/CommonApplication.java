/*
 * Base Application that keeps a static instance and component, wires global error handling and
 * hands out cached JobManagers. attachBaseContext and onCreate both set the static instance, so
 * getInstance works from the earliest callback until onTerminate clears it. onCreate installs
 * error handlers and a default EventBus, builds the component and creates the default JobManager.
 * It then runs startup tasks on an IO thread: clearing the log once per app version and, for apps
 * targeting Android 11 or later, moving legacy files and posting a notification about it.
 */
package com.fenvolia.common;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import ads.consent.AdConsent;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.config.Configuration;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.birbit.android.jobqueue.scheduling.Scheduler;
import com.fenvolia.common.jobs.JobService;
import com.fenvolia.common8.NotificationInfo;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.log.LogStorage;
import com.fenvolia.reactive.rx.util.DialogRx;
import com.fenvolia.reactive.rx.util.RxThreads;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.EventBusException;

public abstract class CommonApplication extends Application {

	protected static CommonApplication instance;
	protected static ComponentProvider component;
	/**
	 * Caches JobManagers by id; getJobManager creates at most one per id and returns the cached
	 * one after that.
	 */
	private HashMap<String, JobManager> jobManagers = new HashMap<String, JobManager>();

	public CommonApplication() {
	}

	private void clearLogOnNewVersion() {
		try {
			// The key contains the app version, so each new version gets a new key and the log is
			// cleared once for it; failures are only printed so startup goes on.
			Util.runOnce(instance, "LogClearOnNewVersion" + Util.getAppVersion(instance), () -> {
				LogStorage.getInstance(instance).clear();
			});
		} catch (Throwable e) {
			e.printStackTrace();

		}
	}

	public static Context getAppContext() {
		return getInstance();
	}

	public static CommonApplication getInstance() {
		return instance;
	}

	public static components.AppComponent getComponent() {
		return component.getComponent();
	}

	public static JobManager getDefaultJobManager() {
		CommonApplication instance = getInstance();
		if (instance == null)
			return null;
		else
			return instance.getJobManager(null, null);
	}

	private void moveLegacyFiles() {
		DirectoryUtil.migrateLegacyFiles(this);
		// The notification is only posted when the migration reports that files were actually
		// moved.
		if (!DirectoryUtil.hasMigratedLegacyFiles(this))
			return;

		NotificationInfo info = new NotificationInfo(this);
		info.setChannelId("File Migration");
		info.setId("file migration");
		info.setTitle("File Migration");
		info.setText("Because of new Android requirements " + Util.getAppName() + "'s files were moved from the " + AppDirectories.getLegacyDirectory(this) + " folder to the " + AppDirectories.getDirectory(this) + " folder.");
		info.setVibrationPattern("0,200,100,200");
		info.setPriority(2);
		info.notifyAutomaticType();
	}

	private void reportError(Throwable e) {
		Util.handleException(this, e);
		onStartupError(e);
	}

	private void runStartupTasks() {
		clearLogOnNewVersion();
		moveLegacyFilesIfAvailable();
	}

	private void moveLegacyFilesIfAvailable() {
		// Only apps targeting Android 11 (R) or later run the migration.
		if (AndroidVersion.isTargetAtLeast(Build.VERSION_CODES.R))
			try {
				Util.runOnce(instance, "MoveLegacyFilesIfAvailablesssssss", () -> {
					moveLegacyFiles();
				});
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}

	@Override
	protected void attachBaseContext(Context base) {
		instance = this;
		super.attachBaseContext(base);
		// MultiDex is installed only after the base context is attached.
		MultiDex.install(this);
	}

	public String getLogTag() {
		return null;
	}


	/**
	 * loadFactor only matters on the first call for an id, because later calls return the cached
	 * manager unchanged; an empty id maps to default_job_manager, the same manager
	 * getDefaultJobManager returns.
	 */
	public JobManager getJobManager(Integer loadFactor, String id) {
		if (Util.isEmpty(id))
			id = "default_job_manager";
		JobManager jobManager = jobManagers.get(id);
		if (jobManager != null) // Already exists
			return jobManager;

		Configuration.Builder builderConfig = new Configuration.Builder(getAppContext());
		Scheduler scheduler = createScheduler();
		builderConfig.id(id);
		if (scheduler != null)
			builderConfig.scheduler(scheduler);

		if (loadFactor != null)
			builderConfig.loadFactor(loadFactor);

		Configuration configuration = builderConfig.build();
		jobManager = new JobManager(configuration);
		jobManagers.put(id, jobManager);

		return jobManager;
	}

	protected Scheduler createScheduler() {
		// On Lollipop and later, jobs are scheduled through the framework JobScheduler with
		// JobService; older versions get no scheduler, and the builder keeps its own default.
		if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP))
			return FrameworkJobSchedulerService.createSchedulerFor(getAppContext(), JobService.class);
		return null;
	}

	protected void onStartupError(Throwable e) {

	}

	@Override
	public void onCreate() {
		// Set before super.onCreate so code running during startup can already reach the instance.
		instance = this;

		super.onCreate();

		Util.setErrorHandler(throwable -> {
			reportError(throwable);
		});

		try {
			EventBusBuilder builder = EventBus.builder();
			// Exceptions thrown in subscribers propagate as EventBusException instead of only
			// being logged.
			builder.throwSubscriberException(true);
			builder.installDefaultEventBus();
		} catch (EventBusException e) {
			// Default bus was already installed
		}
		instance = this;
		component = new ComponentProvider(this);
		RxJavaPlugins.setErrorHandler(throwable -> {
			Util.logException(throwable);
		});

		// Creates the default manager eagerly rather than on first use.
		getDefaultJobManager();
		RxThreads.runOnIo(() -> runStartupTasks());
		AdConsent.consentStatusSingle(true).subscribe(DialogRx.ignoreResult());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		instance = null;
	}
}
