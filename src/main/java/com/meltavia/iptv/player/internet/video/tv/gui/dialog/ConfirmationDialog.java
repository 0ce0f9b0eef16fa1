/*
 * Builds a two-button alert from the message and listener set beforehand: yes calls onConfirmed,
 * no calls onRejected. Both values are plain fields set by the caller, and nothing here writes
 * them to the saved instance state.
 */
package com.meltavia.iptv.player.internet.video.tv.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.meltavia.iptv.player.internet.video.tv.R;

/**
 * Asks a yes or no question; the answer goes to the listener.
 */
public class ConfirmationDialog extends DialogFragment {

    public interface ConfirmationDialogListener {
        void onConfirmed();
        void onRejected();
    }

    String message;
    ConfirmationDialogListener listener;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(ConfirmationDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the fields when the dialog is built, so setMessage and setListener must come before
     * the dialog is shown.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The null check lets the dialog run without a listener; the button still
                        // closes the alert, as alert buttons do by default.
                        if (listener != null) listener.onConfirmed();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (listener != null) listener.onRejected();
                    }
                });
        return builder.create();
    }
}
