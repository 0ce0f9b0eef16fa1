/*
 * Offers a rewarded video in an alert: the watch button hands straight over to
 * RewardManager.showRewardedVideo, and cancel, having a null listener, only closes the dialog.
 */
package com.meltavia.iptv.player.internet.video.tv.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.vlplayer.rewards.RewardManager;

/**
 * Offers to watch a rewarded video to earn coins and remove the ads.
 */
public class RewardedVideoAvailableDialog extends DialogFragment {
    /**
     * Keeps no fields, so the dialog can be built again at any time without setup calls.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.rewardedvideo_available)
                .setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is passed through as given; what it changes is decided inside
                        // RewardManager.
                        RewardManager.showRewardedVideo(true);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
