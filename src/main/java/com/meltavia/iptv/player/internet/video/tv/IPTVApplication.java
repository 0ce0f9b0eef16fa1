package com.meltavia.iptv.player.internet.video.tv;

import android.app.Application;
import android.content.Context;

import java.io.File;

/**
 * The application: holds the app-wide ad flag and the folder where playlists are saved.
 */
public class IPTVApplication extends Application {
    public static IPTVApplication instance;

    /**
     * True until a subscription or a rewarded video turns the ads off.
     */
    public boolean shouldShowAds = true;

    /**
     * The app's own files folder; playlists are saved in its playlists/ subfolder.
     */
    public String localPath;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        localPath = getFilesDir().getAbsolutePath();
        new File(localPath + "/playlists").mkdirs();
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
