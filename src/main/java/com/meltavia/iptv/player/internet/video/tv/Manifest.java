/*
 * Holds the app's cloud-to-device messaging permission name as a constant.
 */
package com.meltavia.iptv.player.internet.video.tv;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.meltavia.iptv.player.internet.video.tv.vl.permission.C2D_MESSAGE";
    }
}
