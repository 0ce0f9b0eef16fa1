/*
 * A dialog fragment that shows the privacy policy page and records the user's answer. The caller
 * sets the page address and the listener before showing it. onCreateDialog builds a view holding a
 * link and a web view, and a tap on the link swaps one for the other. Agreeing stores the flags
 * and calls the listener. Declining turns background data off and finishes the hosting activity.
 */
package com.meltavia.privacy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.R;

public class PrivacyPoliciesDialog extends DialogFragment {

    /**
     * Both fields are set by the caller before show and are not kept in the fragment arguments, so
     * a fragment the system recreates starts with them null.
     */
    OnPrivacyPoliciesAcceptedListener listener;
    private String URL;
    public void setListener(OnPrivacyPoliciesAcceptedListener event) {
        listener = event;
    }


    public void setPoliciesURL(String _URL) {
        URL = _URL;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View child = inflater.inflate (R.layout.privacy_warning, null);
        final WebView webView = (WebView) child.findViewById(R.id.webviewPrivacy);
        webView.loadUrl(URL);
        webView.getSettings().setJavaScriptEnabled(true);
        final TextView tv  = (TextView) child.findViewById(R.id.readLink);

        // Tapping the link hides it and shows the web view in its place; the web view has already
        // started loading the page.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("************************ CLICK");
                tv.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                System.out.println("************************ CLICK");
            }
        });

        // Agreeing stores the choice and notifies the listener, declining closes the app
        builder.setView(child);
        builder.setMessage(R.string.please_read_policies)
                .setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("has_agreed_policies", true);
                        // putBoolean returns the same editor, so this single commit writes both
                        // values synchronously before the listener runs.
                        editor.putBoolean("enable_background_data", true).commit();
                        // Null when no listener was set, as on the PrivacyPolicies constructor
                        // path.
                        if (listener != null) {
                            listener.onPrivacyPoliciesAccepted();
                        }
                    }
                })
                .setNegativeButton(R.string.close_app, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // has_agreed_policies is left unset, so the dialog appears again the next
                        // time the check runs.
                        editor.putBoolean("enable_background_data", false).commit();
                        getActivity().finish();
                    }
                });

        final AlertDialog dialog = builder.create();

        // getButton returns null until the dialog is shown, so the grey colour is applied in the
        // show callback.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.grey500));
            }
        });


        return dialog;
    }
}
