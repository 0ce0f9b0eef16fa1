/*
 * Receives Firebase instance ID token refreshes: onTokenRefresh fetches the current token from
 * FirebaseInstanceId and passes it to sendRegistrationToServer, logging a fixed message that
 * leaves the token itself out.
 */
package com.meltavia.iptv.player.internet.video.tv.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDWrapperService extends FirebaseInstanceIdService {

        @Override
        public void onTokenRefresh() {
            // Get updated InstanceID token.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d("MELTAVIA", "Refreshed token");
            sendRegistrationToServer(refreshedToken);
        }

        private void sendRegistrationToServer(String token) {
            // Add custom implementation, as needed.
        }
    }
