/*
 * Starts playback of one video on the connected Cast device. It describes the stream as a buffered
 * MP4 movie with a title and hands it to the session's remote media client.
 */
package com.meltavia.vlplayer.chromecast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class ChromecastSender {
    public static void loadMedia(String URL, String title, int length, int pos, CastSession mCastSession) {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        // length is taken in seconds and becomes milliseconds here; for example, 90 turns into
        // 90000.
        MediaInfo mediaInfo = new MediaInfo.Builder(
                URL)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMetadata(movieMetadata)
                .setStreamDuration(length*1000)
                .build();

        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        boolean autoPlay = true;
        // Playback starts at once from pos, which is passed through unchanged; the session must
        // already have a remote media client.
        remoteMediaClient.load(mediaInfo, autoPlay, pos);
    }
}
