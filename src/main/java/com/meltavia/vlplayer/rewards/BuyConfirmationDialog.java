/*
 * Builds a purchase confirmation from its arguments: the product name and price fill the message,
 * and the buy button passes price and days to RewardManager.buyItem.
 */
package com.meltavia.vlplayer.rewards;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.meltavia.iptv.player.internet.video.tv.R;

/**
 * Asks to confirm buying the product of the arguments (price, days, product) for its price.
 */
public class BuyConfirmationDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int price = getArguments().getInt("price");
        final int days = getArguments().getInt("days");
        // Every "*" becomes the product name and every "#" the price, so a price of 50 turns "#"
        // into "50". A missing "product" argument throws here.
        String msg = getResources().getString(R.string.buyconfirmation)
                .replace("*", getArguments().getString("product"))
                .replace("#", "" + price);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Uses the price and days read when the dialog was built, not values read
                        // again at click time.
                        RewardManager.buyItem(price, days);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }
}
