/*
 * Feeds one M3U text to the parser and checks the tree it builds: group titles and pipe-separated
 * titles become nested categories, other titles become channels with URL, logo and duration,
 * untitled entries get numbered names, and a title with no URL line after it is dropped.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import com.meltavia.iptv.player.internet.video.tv.playlists.parser.M3UParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class M3UParserTest {

    /**
     * Finds a direct child channel by name, or null; a category of the same name is skipped.
     */
    private static Channel channel(PlaylistItem parent, String name) {
        for (PlaylistItem item : parent.children) {
            if (item.type == PlaylistItem.CHANNEL && item.name.equals(name)) return (Channel) item;
        }
        return null;
    }

    @Test
    public void groupsAndPipesBecomeCategoriesAndOtherLinesChannels() throws Exception {
        // Entries in order: two grouped News channels, a pipe path, an untitled entry, a bare URL
        // with no EXTINF, and a last title left without a URL.
        String m3u = "#EXTM3U\n\n"
                + "#EXTINF:-1 group-title=\"News\" tvg-logo=\"http://127.0.0.1/n.png\",World News\nhttp://127.0.0.1/world.ts\n"
                + "#EXTINF:30 group-title=\"News\",Local\nhttp://127.0.0.1/local.ts\n"
                + "#EXTINF:-1,Sports | Football|Match\nhttp://127.0.0.1/match.ts\n"
                + "#EXTINF:60\nhttp://127.0.0.1/untitled.ts\n"
                + "http://127.0.0.1/bare.ts\n"
                + "#EXTINF:-1,Cut off\n";
        Playlist playlist = new Playlist("test", null);
        M3UParser.parse(playlist, new ByteArrayInputStream(m3u.getBytes("UTF-8")));

        Category news = playlist.getCategoryWithName("News");
        assertFalse(news.canBeDeleted());
        Channel world = channel(news, "World News");
        assertEquals("http://127.0.0.1/world.ts", world.url);
        assertEquals("http://127.0.0.1/n.png", world.icon);
        assertEquals(-1, world.duration);
        assertEquals(30, channel(news, "Local").duration);

        Category football = playlist.getCategoryWithName("Sports").getCategoryWithName("Football");
        assertEquals("http://127.0.0.1/match.ts", channel(football, "Match").url);

        // Untitled entries are named by their place among the entries: the untitled one is fourth
        // and the bare URL fifth.
        assertEquals("http://127.0.0.1/untitled.ts", channel(playlist, "Channel 4").url);
        assertEquals("http://127.0.0.1/bare.ts", channel(playlist, "Channel 5").url);
        assertNull(channel(playlist, "Cut off"));
        // Four top-level children: the News and Sports categories and the two numbered channels.
        assertEquals(4, playlist.children.size());
    }
}
