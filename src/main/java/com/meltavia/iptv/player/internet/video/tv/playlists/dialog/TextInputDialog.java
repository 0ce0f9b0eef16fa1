package com.meltavia.iptv.player.internet.video.tv.playlists.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.R;

/**
 * Asks for one line of text, as AddPlaylistDialog asks for a name: an empty text shows the warning
 * and keeps the dialog open, any other goes to onTextEntered.
 */
public abstract class TextInputDialog extends DialogFragment {

    /** The prompt shown above the text field. */
    protected abstract int getMessage();

    protected abstract void onTextEntered(String text);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View child = getActivity().getLayoutInflater().inflate(R.layout.bs_playlistitem_dialog, null);
        final EditText et = (EditText) child.findViewById(R.id.editText);
        final TextView warning = (TextView) child.findViewById(R.id.warning);

        //hide the empty-text warning as soon as the user types
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                warning.setVisibility(View.GONE);
            }
        });

        builder.setView(child);
        builder.setMessage(getMessage());
        // The real handler is attached in onShow, so an empty text can keep the dialog open.
        builder.setPositiveButton(R.string.namecontinue, null)
                .setNegativeButton(R.string.cancel, null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface showingDialog) {
                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String text = et.getText().toString();
                        if (text.length() == 0) {
                            warning.setVisibility(View.VISIBLE);
                        } else {
                            onTextEntered(text);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        return dialog;
    }
}
