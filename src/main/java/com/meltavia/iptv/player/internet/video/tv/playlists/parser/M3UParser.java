/*
 * Reads an extended M3U playlist from a stream and adds its channels under a given parent item,
 * building a category tree from each entry's group-title attribute and from the '|'-separated
 * parts of its title. parse wraps the stream in a reader and hands it to parseExtendedM3U, which
 * pulls non-empty lines through nextValidLine and uses getDuration, getTitle, getLogo and getGroup
 * to pick fields out of each #EXTINF line. Items are added to the tree as they are parsed, so when
 * an exception stops the read, whatever was built before it stays in parentItem.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists.parser;

import android.util.Log;

import com.meltavia.iptv.player.internet.video.tv.playlists.Category;
import com.meltavia.iptv.player.internet.video.tv.playlists.Channel;
import com.meltavia.iptv.player.internet.video.tv.playlists.PlaylistItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * M3U Parser
 */
public class M3UParser {
    final static byte M3U = 1;
    final static byte M3U_EXTENDED = 1;

    public static void parse(PlaylistItem parentItem, InputStream is) {

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            // Any exception, including read errors, is caught here and only printed, so callers
            // get no signal of a partial parse.
            parseExtendedM3U(parentItem,reader);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void parseExtendedM3U(PlaylistItem parentItem,BufferedReader reader) throws Exception {

        String line = null;
        // Counts entries (an #EXTINF line with its URL, or a bare line); it numbers default
        // channel names, feeds the ids and becomes the channel order. The URL line read after
        // #EXTINF does not increase it.
        int sequence = 0;
        do {
            line = nextValidLine(reader);
            if (line == null) break;

            // The header line is skipped without counting.
            if (line.equals("#EXTM3U")) continue;

            sequence++;

            if (line.startsWith("#EXTINF:")) {

                int duration = getDuration(line);

                PlaylistItem nestedCat=parentItem;
                // Example: group-title="Sports" puts the channel under a Sports category of
                // parentItem, reusing the one getCategoryWithName returns and creating it only
                // when that is null.
                String s=getGroup(line);
                if(s!=null){
                    Category cat = nestedCat.getCategoryWithName(s);
                    if(cat==null){
                        cat = new Category(s, nestedCat);
                        // Mixing in the sequence number keeps apart ids of items created within
                        // the same millisecond from different lines.
                        cat.id = "tmp__"+sequence+"_"+ System.currentTimeMillis();
                        cat.setCanBeDeleted(false);
                        nestedCat.add(cat);
                    }
                    nestedCat=cat;
                }

                String title = getTitle(line);
                if(title==null){
                    title="Channel "+sequence;
                }
                // Every part but the last becomes a nested category and the last is the channel
                // name. Example: title "UK|BBC One" with group Sports gives parentItem > Sports >
                // UK > channel "BBC One".
                String[] categories = title.split("\\|");
                int nCats= categories.length;
                for(int i=0;i<nCats-1;i++){
                    categories[i]=categories[i].trim();
                    Category cat = nestedCat.getCategoryWithName(categories[i]);
                    if(cat==null){
                        cat = new Category(categories[i], nestedCat);
                        cat.id = "tmp_"+i+"_"+sequence+"_"+ System.currentTimeMillis();
                        cat.setCanBeDeleted(false);
                        nestedCat.add(cat);
                    }
                    nestedCat=cat;
                }
                Channel channel = new Channel(categories[nCats-1], nestedCat);
                channel.id = "tmp_"+sequence+"_"+ System.currentTimeMillis();
                channel.setCanBeDeleted(false);

                String logo = getLogo(line);
                channel.duration = duration;
                channel.icon = logo;
                channel.order = sequence;

                // The next non-empty line is taken as the URL whatever it contains; if the stream
                // ends first, the channel is not added.
                line = nextValidLine(reader);
                if (line != null) {
                    channel.url = line;
                    nestedCat.add(channel);
                }
                Log.d("IPTVPLAYER", "Channel info:" + "  duration(" + duration + ") title(" + title + ") " + " logo(" + logo + ") " + " url(" + channel.url + ")");
                continue;
            }

            // Any other line, including other # directives, becomes a channel named "Channel N"
            // directly under parentItem with the line as its URL.
            Channel channel = new Channel("Channel " + sequence, parentItem);
            channel.id = "tmp_"+sequence+"_"+ System.currentTimeMillis();
            channel.setCanBeDeleted(false);
            channel.url = line;
            parentItem.add(channel);

        } while (line != null);

    }

    /**
     * Returns the next non-empty line, or null at end of stream; whitespace-only lines count as
     * non-empty.
     */
    private static String nextValidLine(BufferedReader reader) throws Exception {
        String line = null;
        do {
            line = reader.readLine();
            if (line == null) break;
            if (line.length() == 0) continue;  // skip empty lines
            break;
        } while (true);
        return line;
    }

    private static ArrayList<PlaylistItem> parseM3U(BufferedReader reader, String line) throws Exception {
        ArrayList<PlaylistItem> channels = new ArrayList<PlaylistItem>();
        return channels;
    }

    /**
     * Reads the text between "#EXTINF:" (8 chars) and the first comma, or an earlier space.
     * Example: "#EXTINF:-1 tvg-logo=..." gives "-1" and "#EXTINF:120,News" gives 120; a missing or
     * non-numeric value gives -1.
     */
    private static int getDuration(String line) {
        int pos = line.indexOf(',');
        int posSpace = line.indexOf(' ');
        if (posSpace > 0 && posSpace < pos) pos = posSpace;
        if (pos > 0) {
            String sDuration = line.substring(8, pos).trim();
            try {
                return Integer.parseInt(sDuration);
            } catch (Exception e) {
            }
        }
        return -1;
    }


    /**
     * Starts after the first comma and scans on while tracking quote state; a later unquoted comma
     * makes the text after it the title, otherwise everything after the first comma is. Example:
     * "#EXTINF:-1 group-title="G",My Channel" gives "My Channel"; with no comma it returns null.
     */
    private static String getTitle(String line) {
        int lastComma = line.indexOf(',');
        if (lastComma > 0) {

            boolean simpleQuotes = false;
            boolean doubleQuotes = false;
            // Remembers the previous character so a quote after a backslash does not toggle quote
            // state; quotes that toggle skip the update at the loop end.
            char prevChar = 0;
            int len = line.length();
            for (int i = lastComma + 1; i < len; i++) {
                char c = line.charAt(i);
                switch (c) {
                    case '\'':
                        if (prevChar != '\\') {
                            if (!simpleQuotes) {
                                simpleQuotes = true;
                                continue;
                            } else {
                                simpleQuotes = false;
                                continue;

                            }
                        }
                        prevChar = c;
                        break;
                    case '"':
                        if (prevChar != '\\') {
                            if (!doubleQuotes) {
                                doubleQuotes = true;
                                continue;
                            } else {
                                doubleQuotes = false;
                                continue;
                            }
                        }
                        prevChar = c;
                        break;
                    case ',':
                        if (simpleQuotes) break;
                        if (doubleQuotes) break;
                        return line.substring(i + 1).trim();
                }
                prevChar = c;
            }
            return line.substring(lastComma + 1).trim();
        }

        return null;
    }

    /**
     * Takes the first double-quoted value after "tvg-logo", trimmed; null when the attribute, its
     * opening quote or its closing quote is missing. Example: tvg-logo=" a.png " gives "a.png".
     */
    private static String getLogo(String line) {
        int pos = line.indexOf("tvg-logo");
        if (pos > 0) {
            pos = line.indexOf('"', pos);
            if (pos > 0) {
                StringBuffer sb = new StringBuffer();
                int len = line.length();
                for (int i = pos + 1; i < len; i++) {
                    char c = line.charAt(i);
                    if (c == '"') {
                        return sb.toString().trim();
                    }
                    sb.append(c);
                }
            }
        }

        return null;
    }
    /**
     * Same extraction as getLogo for the group-title attribute, so group-title="News" gives
     * "News".
     */
    private static String getGroup(String line) {
        int pos = line.indexOf("group-title");
        if (pos > 0) {
            pos = line.indexOf('"', pos);
            if (pos > 0) {
                StringBuffer sb = new StringBuffer();
                int len = line.length();
                for (int i = pos + 1; i < len; i++) {
                    char c = line.charAt(i);
                    if (c == '"') {
                        return sb.toString().trim();
                    }
                    sb.append(c);
                }
            }
        }

        return null;
    }
}
