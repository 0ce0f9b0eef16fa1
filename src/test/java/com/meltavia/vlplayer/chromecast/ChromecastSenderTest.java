/*
 * Loads a stream through the sender onto a fresh cast session and checks that the session's remote
 * media client got the URL as content ID and the name as title; the two numbers passed are not
 * checked.
 */
package com.meltavia.vlplayer.chromecast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChromecastSenderTest {
    @Test
    public void loadMediaLoadsTheStreamOnTheSession() {
        CastSession session = new CastSession();
        ChromecastSender.loadMedia("http://127.0.0.1/news.ts", "News", 120, 30, session);
        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        assertEquals("http://127.0.0.1/news.ts", media.getContentId());
        assertEquals("News", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
    }
}
