/*
 * Stand-in for Firebase Dynamic Links' short link (see FirebaseDynamicLinks in this folder): with
 * no server to shorten it, it is the long link.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class ShortDynamicLink {
    private final Uri shortLink;

    ShortDynamicLink(Uri shortLink) {
        this.shortLink = shortLink;
    }

    public Uri getShortLink() {
        return shortLink;
    }
}
