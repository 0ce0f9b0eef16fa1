/*
 * Stand-in for a Tapjoy action request (see Tapjoy in this folder).
 */
package com.tapjoy;

public interface TJActionRequest {
}
