/*
 * Hands a channel's stream URL to one external player app, or asks the user to install that app
 * when it is missing. play checks whether the package is installed. If it is, play starts the
 * package's launch intent as an ACTION_VIEW with the URL as data. If it is not, play shows
 * ShouldHaveAppInstalledDialog carrying the app name, package and URL. Exceptions inside that step
 * are printed and dropped.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import com.meltavia.iptv.player.internet.video.tv.IPTVApplication;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.gui.dialog.ShouldHaveAppInstalledDialog;

public class PlayerInterface {

    private static final String packageName = "com.sancel.vlmediaplayer";

    public void play(AppCompatActivity mActivity, PlaylistItem item) {
        // item must be a Channel. This cast sits outside the try, so any other type throws
        // ClassCastException to the caller.
        if(item==null || ((Channel)item).url==null) return;
        try {
            if (isPackageExisted(packageName)) {
                PackageManager manager = IPTVApplication.getAppContext().getPackageManager();
                Intent i = manager.getLaunchIntentForPackage(packageName);
                // getLaunchIntentForPackage returns null for an installed package that has no
                // launcher activity, and then nothing is started.
                if (i != null) {
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(((Channel)item).url));
                    mActivity.startActivity(i);
                }
            }else {
                ShouldHaveAppInstalledDialog shouldHaveAppInstalledDialog = new ShouldHaveAppInstalledDialog();
                shouldHaveAppInstalledDialog.setAppName(mActivity.getResources().getString(R.string.dependency_app_name));
                shouldHaveAppInstalledDialog.setPackageName(packageName);
                shouldHaveAppInstalledDialog.setChannelURL(((Channel)item).url);
                shouldHaveAppInstalledDialog.show(mActivity.getSupportFragmentManager(), "vl");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package isn't installed, and that is
     * the only case that returns false.
     */
    public boolean isPackageExisted(String targetPackage){
        PackageManager pm=IPTVApplication.getAppContext().getPackageManager();
        try {
            pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
