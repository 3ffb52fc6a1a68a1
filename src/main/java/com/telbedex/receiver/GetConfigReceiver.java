/*
 * Starts GetConfigService on the START_READ_CONFIG_LISTENER broadcast and stops it on
 * ACTION_CLOSE_SYSTEM_DIALOGS. isForeground makes a repeated broadcast of the same kind do nothing
 * until the other kind arrives.
 */
package com.telbedex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telbedex.service.GetConfigService;

public class GetConfigReceiver extends BroadcastReceiver {

	public static final String START_READ_CONFIG_LISTENER = "com.gold.wulin.start_read_config_listener";

	public GetConfigReceiver() {

	}

	public GetConfigReceiver(Intent getConfigService) {
		this.getConfigService = getConfigService;
	}

	private Intent getConfigService;
	private boolean isForeground = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// With the no-argument constructor, the service intent is built here from the first
		// context received.
		if(getConfigService==null){
			getConfigService = new Intent(context, GetConfigService.class);
		}
		String action = intent.getAction();
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			if (isForeground) {
				isForeground = false;
				context.stopService(getConfigService);
			}
		} else if (START_READ_CONFIG_LISTENER.equals(action)) {
			if (!isForeground) {
				isForeground = true;
				context.startService(getConfigService);
			}
		}
	}

}
