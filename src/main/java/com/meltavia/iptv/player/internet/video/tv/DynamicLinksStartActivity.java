/*
 * Resolves a Firebase Dynamic Link from the launch intent and then hands off to StartActivity.
 * Both success and failure go through gotoStart. gotoStart may first turn the link's query
 * parameters into a Playlist or Channel placed in MainActivity.externalItem for the main screen to
 * pick up. The activity finishes after starting StartActivity.
 */
package com.meltavia.iptv.player.internet.video.tv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.meltavia.iptv.player.internet.video.tv.playlists.Channel;
import com.meltavia.iptv.player.internet.video.tv.playlists.Playlist;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class DynamicLinksStartActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_links_start);
        // The listeners use the activity-scoped overloads, so they are removed when this activity
        // stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        Uri deepLink = null;
                        // Without link data, gotoStart still hands off to StartActivity.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        gotoStart(deepLink);
                        Log.d("IPTVPLAYER", "DYNAMIC LINK:"+deepLink);
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("IPTVPLAYER", "getDynamicLink:onFailure", e);
                        // Even on failure the app moves on to StartActivity without an item, so
                        // the user is not left on this screen.
                        gotoStart(null);
                    }
                });
    }
    /**
     * Reads type, name and url from the link's query. For example, a query of
     * type=channel&name=News becomes a Channel named News, and its url is set to null because that
     * parameter is missing.
     */
    private void gotoStart(Uri link){
        if(link != null) {
            String type = link.getQueryParameter("type");
            String name = link.getQueryParameter("name");
            String url =  link.getQueryParameter("url");
            // A missing type, or any value other than playlist or channel, leaves
            // MainActivity.externalItem unchanged.
            if (type != null) {
                if (type.equals("playlist")) {
                    Playlist playlist = new Playlist(name, url, null);
                    MainActivity.externalItem = playlist;
                }
                else if(type.equals("channel")){
                    Channel channel = new Channel(name, null);
                    channel.setUrl(url);
                    MainActivity.externalItem = channel;
                }
            }
        }
        // This step runs for every outcome, including a null link.
        Intent intent = new Intent(this, StartActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back from StartActivity
        // does not return to it.
        finish();
    }
}
