/*
 * Deletes the cached picture file named in the start intent, then stops for that start without
 * asking to be restarted.
 */
package com.fenvolia.common.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvolia.common.web.ImageManager;

import java.io.File;

/**
 * Started when a picture notification is dismissed: drops the picture it had cached.
 */
public class PictureDownloadService extends Service {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FILE_NAME = "fileName";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing file name extra skips the delete; the service still stops
        // itself below.
        String fileName = intent == null ? null : intent.getStringExtra(EXTRA_FILE_NAME);
        if (fileName != null)
            new File(ImageManager.getCachedImage(this, fileName)).delete();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
