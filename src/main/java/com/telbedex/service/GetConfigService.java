package com.telbedex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telbedex.utils.WulingManager;

/**
 * Started by GetConfigReceiver when the app comes to the foreground (stopped when it leaves);
 * every start fetches the remote config into the preferences.
 */
public class GetConfigService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        WulingManager.getConfig();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
