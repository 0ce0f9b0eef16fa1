/*
 * Checks that the manifest routes Firebase's instance-ID event to the wrapper service, then starts
 * that service with the event and expects a "Refreshed token" line in the log under the app's tag.
 */
package com.meltavia.iptv.player.internet.video.tv.push;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirebaseInstanceIDWrapperServiceTest {
    @Test
    public void tokenRefreshReadsTheToken() {
        // Setting the package limits resolution to this app's own services.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager().resolveService(refresh, 0);
        assertEquals(FirebaseInstanceIDWrapperService.class.getName(), service.serviceInfo.name);

        Robolectric.buildService(FirebaseInstanceIDWrapperService.class, refresh).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("MELTAVIA").toString().contains("Refreshed token"));
    }
}
