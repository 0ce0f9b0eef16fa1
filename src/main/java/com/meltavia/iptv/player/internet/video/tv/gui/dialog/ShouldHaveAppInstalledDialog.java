/*
 * Tells the user that another app is needed to play a channel and opens that app's store page. The
 * app name, package and channel URL are set through the setters before showing. Each time the
 * fragment resumes, including its first showing and the return from the store, it checks whether
 * the package is installed and, if so, plays the channel through PlayerInterface and dismisses
 * itself.
 */
package com.meltavia.iptv.player.internet.video.tv.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.playlists.Channel;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlayerInterface;

/**
 * Says that the player app is needed to play the channel and offers its store page. When the user
 * comes back with the player installed, it plays the channel and closes.
 */
public class ShouldHaveAppInstalledDialog extends DialogFragment {
    String appName;
    String packageName;
    String channelURL;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChannelURL(String channelURL) {
        this.channelURL = channelURL;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // appName must be set first: String.replace throws a NullPointerException on a null
        // replacement.
        builder.setMessage(getString(R.string.dependency_needed).replace("*", appName))
                .setPositiveButton(R.string.install, null)
                .setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        // The install button leaves the dialog open, so the channel plays when the user is back.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface showingDialog) {
                // The button exists only once the dialog is shown, so the click handler is swapped
                // in here; a custom View listener does not dismiss the dialog.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the store listing through the market scheme for the package set by
                        // setPackageName.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Runs on the first resume too, so if the app is already installed the channel plays at once
     * and the dialog never stays up.
     */
    @Override
    public void onResume() {
        super.onResume();
        PlayerInterface player = new PlayerInterface();
        if (player.isPackageExisted(packageName)) {
            // A one-off channel built from the app name and the stored URL, used only for this
            // play call.
            Channel channel = new Channel(appName, null);
            channel.setUrl(channelURL);
            // The cast requires the host activity to be an AppCompatActivity.
            player.play((AppCompatActivity) getActivity(), channel);
            dismiss();
        }
    }
}
