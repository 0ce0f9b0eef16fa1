/*
 * Shows a waiting dialog while a Firebase short dynamic link is built for a playlist item, then
 * hands that link to the system share sheet. setItem must be called before the dialog is first
 * shown, because onCreateDialog calls prepare, which reads the item's type and name at once.
 * prepare builds a deep link whose query carries the item's name, type and URL, then asks Firebase
 * Dynamic Links for a short link. On success it sends an ACTION_SEND text intent through
 * MainActivity.instance and closes the dialog; on failure it hides the progress view and shows an
 * error text. The fragment is retained, so the pending request and its listeners outlive a
 * rotation.
 */
package com.meltavia.iptv.player.internet.video.tv.gui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;
import com.meltavia.iptv.player.internet.video.tv.R;
import com.meltavia.iptv.player.internet.video.tv.playlists.Channel;
import com.meltavia.iptv.player.internet.video.tv.playlists.Playlist;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistItem;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

public class ShareDialog extends DialogFragment {
    /**
     * The listeners in prepare reach the views through these fields, and onCreateDialog refreshes
     * them each time it builds a dialog, so a result that arrives after a rotation updates the
     * dialog currently shown.
     */
    AlertDialog dialog;
    PlaylistItem item;
    View progressView;
    View successView;
    TextView message;

    public void setItem(PlaylistItem item) {
        // Kept across a rotation, since the item can't be saved in a bundle.
        setRetainInstance(true);
        this.item = item;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View child = inflater.inflate(R.layout.bs_checkplaylist_dialog, null);
        progressView = child.findViewById(R.id.progress);
        successView = child.findViewById(R.id.success);
        message = successView.findViewById(R.id.message);
        message.setText(R.string.preparinglink);
        builder.setView(child);

        // Empty handler: an AlertDialog button closes the dialog by itself. The link request keeps
        // running, and its success listener still starts the share intent.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        // Create the AlertDialog object and return it
        dialog = builder.create();
        // The link request starts while the dialog is first built, so item must already be set
        // here. A dialog built again after a rotation waits for the request already made.
        if (savedInstanceState == null) prepare();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // The kept fragment shows its dialog again after a rotation: the old dialog's closing must
        // not remove it.
        if (getDialog() != null && getRetainInstance()) getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Hides the progress area, shows the text area and puts the given string resource in it; the
     * link failure uses it.
     */
    private void showMessage(int message_id) {
        progressView.setVisibility(View.GONE);
        successView.setVisibility(View.VISIBLE);
        message.setText(message_id);
    }

    /**
     * For a channel named "News 1" with stream URL u, postfixLink becomes
     * name=News%201&type=channel&url= followed by the encoded u, and the deep link is the base
     * link, a "?", then that query.
     */
    private void prepare() {
        String shareText = null;
        String deepLink = "https://share.example/iptv/lists";
        String postfixLink = "";
        // A Category adds no query, so its link ends in a bare "?".
        switch (item.type) {
            case PlaylistItem.CATEGORY:
                shareText = MainActivity.instance.getResources().getString(R.string.herestheplaylist).replace("[name]", item.name);
                break;
            case PlaylistItem.PLAYLIST:
                shareText = MainActivity.instance.getResources().getString(R.string.herestheplaylist).replace("[name]", item.name);
                // Uri.encode escapes the name and URL, so any '&', '=' or '?' inside them can't
                // split the query into extra parameters.
                postfixLink += "name=" + Uri.encode(item.name) + "&type=playlist&url=" + Uri.encode(((Playlist) item).getUrl());

                break;
            case PlaylistItem.CHANNEL:
                shareText = MainActivity.instance.getResources().getString(R.string.heresthelink).replace("[channel]", item.name);

                postfixLink += "name=" + Uri.encode(item.name) + "&type=channel&url="+Uri.encode(((Channel)item).getUrl());
                break;
        }


        deepLink = deepLink + "?"+postfixLink;

        String domain = "dynamiclinks.example";
        // shareText is assigned more than once, so the anonymous listener below needs this final
        // copy to capture it.
        final String finalShareText = shareText;
        // The deep link is the target that the short link resolves to.
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setDynamicLinkDomain(domain)
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder()
                                .build())
                .setLink(Uri.parse(deepLink));
        builder.buildDynamicLink();

        // The request runs asynchronously; Task listeners added this way run on the main thread.
        builder.buildShortDynamicLink().addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public void onSuccess(ShortDynamicLink result) {
                Uri shortLink = result.getShortLink();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the localized message, a space, then the short link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, finalShareText + " " + shortLink.toString());
                sendIntent.setType("text/plain");
                // Starting the intent through MainActivity.instance does not depend on
                // getActivity(), which returns null once this fragment is detached.
                MainActivity.instance.startActivity(sendIntent);
                // The dialog may be cancelled by now, or its activity stopped or closed.
                if (isAdded()) dismissAllowingStateLoss();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                showMessage(R.string.linkerror);
            }
        });
    }
}
