package com.meltavia.iptv.player.internet.video.tv.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runtime permissions, one bit of a mask each; 255 asks for all of them.
 */
public class Permissions {
    /**
     * Bit i of a mask stands for PERMISSIONS[i]. The location is RewardManager.readCurrentTime's
     * fallback.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};

    /** The mask of the last request, checked again when the user comes back from the settings. */
    public static int currentCheckedPermission;
    /** Set when the user was sent to the app's settings screen to grant the permissions. */
    public static boolean sentToGrantPermission;

    /**
     * Answers whether every permission in the mask is granted. Where one is not and silent is
     * false, they are requested with the mask as request code.
     */
    public static boolean checkPermissions(int mask, Activity activity, boolean silent) {
        ArrayList<String> missing = new ArrayList<>();
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if ((mask & (1 << i)) != 0 && ContextCompat.checkSelfPermission(activity, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                missing.add(PERMISSIONS[i]);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (!silent) {
            currentCheckedPermission = mask;
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), mask);
        }
        return false;
    }

    /**
     * Answers whether all were granted; where not, sends the user to the app's settings screen.
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
            sentToGrantPermission = true;
        }
        return granted;
    }
}
