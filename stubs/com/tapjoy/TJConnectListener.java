/*
 * Stand-in for a Tapjoy listener (see Tapjoy in this folder).
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
