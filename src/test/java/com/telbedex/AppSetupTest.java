/*
 * Checks what the application's onCreate leaves in place: lock receivers for screen off, app start
 * and close-dialogs broadcasts, and a config receiver that starts GetConfigService. It also checks
 * that the image loader is initialised and that a config fetch through WulingManager fills the
 * app's config.
 */
package com.telbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.other.LockScreenReceiver;
import com.telbedex.receiver.GetConfigReceiver;
import com.telbedex.service.GetConfigService;
import com.telbedex.utils.WulingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** What WulingApplication.onCreate sets up besides the local H5 server (AppStartTest). */
@RunWith(RobolectricTestRunner.class)
public class AppSetupTest extends TestSupport {

    @Test
    public void startRegistersReceiversAndSetsUpLoaderAndManager() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, "com.wulin.free.start", Intent.ACTION_CLOSE_SYSTEM_DIALOGS}) {
            // For each action, at least one registered receiver must be a LockScreenReceiver; the
            // action string is the failure message.
            assertTrue(action, app.getReceiversForIntent(new Intent(action)).stream().anyMatch(r -> r instanceof LockScreenReceiver));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(GetConfigReceiver.START_READ_CONFIG_LISTENER));
        idle();
        // The broadcast is handled by starting GetConfigService, seen as the next started service
        // after idle.
        assertEquals(GetConfigService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(ImageLoader.getInstance().isInited());
        // WulingManager holds the app's keys: the vendor server accepts them
        WulingApplication.setConfigBean(null);
        WulingManager.getUpdateConfig();
        assertTrue(waitFor(() -> WulingApplication.getConfigBean() != null));
    }
}
