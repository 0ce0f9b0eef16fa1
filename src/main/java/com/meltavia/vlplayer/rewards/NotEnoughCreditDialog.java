/*
 * Tells the user their credit is too low and offers to earn more. The earn button opens the Tapjoy
 * offer placement through RewardManager.showContent, which only logs when no content is ready.
 * Cancel just closes the dialog.
 */
package com.meltavia.vlplayer.rewards;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.meltavia.iptv.player.internet.video.tv.R;

public class NotEnoughCreditDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String msg = getResources().getString(R.string.notenoughcredit);
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
                .setPositiveButton(R.string.earn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        RewardManager.showContent();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Needs no code because the AlertDialog dismisses itself after any button
                    // press.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
