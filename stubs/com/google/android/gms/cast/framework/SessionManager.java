/*
 * Stand-in for the Cast SDK's session manager (see CastContext in this folder).
 */
package com.google.android.gms.cast.framework;

public class SessionManager {
}
