/*
 * Small I/O helpers: a synchronous preference commit and a read of a whole stream into a byte
 * array.
 */
package com.meltavia.iptv.player.internet.video.tv.util;

import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Util {

    public static void commitPreferences(SharedPreferences.Editor editor) {
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readFile(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            // read returns -1 at the end of the stream; each chunk of up to 8192 bytes is
            // appended.
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // The stream is closed even when a read fails.
            is.close();
        }
        return out.toByteArray();
    }
}
