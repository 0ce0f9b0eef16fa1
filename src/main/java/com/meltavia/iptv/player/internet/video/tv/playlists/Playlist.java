/*
 * A playlist node that holds a source URL and its channels, saves itself along with its nested
 * categories, and refreshes its channels by downloading that URL. update runs a background task
 * that fetches the URL and passes the body to M3UParser through updateChannelsFromInputStream,
 * then returns a status string. onPostExecute, on the main thread, maps that string to one
 * PlaylistUpdateListener callback, and only an "ok" result sets updated. getMap and
 * getAsJsonObject give the stored form; both read parent.id, so they need a parent.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.os.AsyncTask;
import android.util.Log;

import com.meltavia.iptv.player.internet.video.tv.IPTVApplication;
import com.meltavia.iptv.player.internet.video.tv.playlists.parser.M3UParser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Playlist extends PlaylistItem {

    String url;
    boolean updated; //if the playlist is actually up to date or not
    public Playlist(String name, PlaylistItem parent) {
        super(name, parent, true);
        updated=false;
        this.children = new ArrayList<>();
        this.type=PLAYLIST;
    }

    public Playlist(JSONObject jObject, PlaylistItem parent) throws JSONException {
        super(jObject.getString("name"), parent, true);
        this.type = PLAYLIST;
        updated=false;
        if(jObject.has("url")) this.url = jObject.getString("url");
        if(jObject.has("deletable")) this.setCanBeDeleted(jObject.getBoolean("deletable"));
    }

    public Playlist(String name, String url, PlaylistItem parent) {
        super(name, parent);
        this.url = url;
        updated=false;
        this.children = new ArrayList<>();
        this.type = PLAYLIST;
    }
    @Override
    public Map<String, Object> getMap(){
        Map<String, Object> docData = new HashMap<>();
        docData.put("name", this.name);
        docData.put("url", this.url);
        docData.put("parent", this.parent.id);
        // The cast boxes the type as an Integer in the stored map.
        docData.put("type",(int) this.type);
        return docData;
    }

    public JSONObject getAsJsonObject() throws JSONException {
        JSONObject jResult = new JSONObject();
        jResult.put("name", this.name);
        jResult.put("url", this.url);
        jResult.put("type",this.type);
        jResult.put("parent",this.parent.id);
        jResult.put("deletable",this.canBeDeleted());
        return jResult;
    }

    /**
     * Builds one JSON object keyed by each child's id, with the child's own JSON as the value; a
     * later child with the same id replaces an earlier one. If any child fails to serialize, it
     * returns null.
     */
    private String getListAsJson() {

        JSONObject jResult = new JSONObject();
        String result=null;

        int len=children.size();
        try {
            for(int i = 0; i < len; i++){
                PlaylistItem item = children.get(i);
                jResult.put(item.id, item.getAsJsonObject());
            }
            result=jResult.toString();

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean loadFromDisk(FirebaseFirestore db) {
        return super.loadFromDisk(db);
    }

    @Override
    public void saveToDisk() {
        super.saveToDisk();
        // Categories below this playlist are saved too, each through its own saveToDisk.
        saveChildCategoriesToDisk(this);
    }

    /**
     * Walks children from last to first. It saves and recurses only into categories, so
     * the recursion depth follows the category nesting.
     */
    public void saveChildCategoriesToDisk(PlaylistItem item){
        int len = item.children.size();
        for(int i=len-1; i>=0; i--){
            PlaylistItem child = item.children.get(i);
            if(child.type==CATEGORY){
                child.saveToDisk();
                saveChildCategoriesToDisk(child);
            }
        }
    }


    @Override
    public void onKeyUpdated(String oldID) {
        super.onKeyUpdated(oldID);
        //renames the local playlist file so it matches the new id
        try{
            // The local copy is stored under localPath/playlists/ and named by id, so an id change
            // must rename the file to keep it reachable by the new id.
            File file = new File(IPTVApplication.instance.localPath+"/playlists/"+oldID);
            if(file.exists()){
                file.renameTo(new File(IPTVApplication.instance.localPath+"/playlists/"+id));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Receives the outcome of a playlist update
     */
    public interface PlaylistUpdateListener{
        void onUrlNotFound();
        void onNetworkError();
        void onPlaylistError();
        void onPlaylistDownloadedSuccessfully();
    }



    /**
     * Returns at once. listener may be null; its callback runs on the main thread after the
     * download ends.
     */
    public void update(final PlaylistUpdateListener listener) {

        AsyncTask<Void, Void, String> downloadFileTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                HttpURLConnection urlConnection = null;
                try {
                    // The system property turns off HTTP keep-alive for the whole process, and the
                    // Connection: close header asks the server for the same, so each update uses a
                    // fresh connection.
                    System.setProperty("http.keepAlive", "false");
                    // trim drops spaces around the stored URL. A null url throws here, and the
                    // result ends as a network error.
                    URL url = new URL(Playlist.this.url.trim());

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setUseCaches( false );
                    urlConnection.setRequestProperty("Connection", "close");

                    // connect
                    urlConnection.connect();

                    int statusCode = urlConnection.getResponseCode();


                    // A 404 returns "notfound" before anything is logged; any other non-200 code,
                    // such as 500, is logged and returns "internet".
                    if(statusCode == HttpURLConnection.HTTP_NOT_FOUND){
                        return "notfound";
                    }
                    else Log.d("IPTVPLAYER", "STATUS CODE:"+statusCode);
                    // 200 represents HTTP OK
                    if(statusCode != HttpURLConnection.HTTP_OK){
                        Log.d("IPTVPLAYER", "STATUS CODE FAILED:"+statusCode );
                        return "internet";
                    }
                    InputStream inputStream = urlConnection.getInputStream();
                    if(inputStream==null) return null;

                    // Parsing and replacing the children both happen on this background thread.
                    boolean result = updateChannelsFromInputStream(inputStream);
                    if(result) return "ok";
                    else return "badfile";

                }catch (Exception e){
                    Log.d("IPTVPLAYER","SOMETHING WRONG:"+e.toString());
                    e.printStackTrace();
                    if(urlConnection!=null) {
                        urlConnection.disconnect();
                    }
                    Log.w("IPTVPLAYER", "Error downloading playlist from " + url);
                }finally {
                    if(urlConnection!=null) {
                        urlConnection.disconnect();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // null comes from an exception or a missing stream, and both null and "internet"
                // report a network error. "notfound" reports a missing URL, "badfile" a playlist
                // that parsed to no items, and "ok" a success.
                if(result==null || result.equals("internet")){
                    if(listener!=null) listener.onNetworkError();
                }
                else if(result.equals("notfound")){
                    if(listener!=null) listener.onUrlNotFound();
                }
                else if(result.equals("badfile")){
                    if(listener!=null) listener.onPlaylistError();
                }
                else if(result.equals("ok")){
                    // On success the playlist is saved again on the main thread, before updated is
                    // set and the listener is told.
                    saveToDisk();
                    Playlist.this.updated = true;
                    if(listener!=null) listener.onPlaylistDownloadedSuccessfully();
                }
            }
        };
        downloadFileTask.execute();


    }


    /**
     * Parses into a throwaway parentless playlist first, so a stream that yields no items leaves
     * the current channels untouched. Otherwise the children are replaced, reparented to this
     * playlist and saved. For example, 0 parsed items returns false and keeps the old list, while
     * 5 items clears the list and adds those 5.
     */
    private boolean updateChannelsFromInputStream(InputStream inputStream) {
        boolean result = true;
        Playlist tempPlaylist = new Playlist("temp", null);
        M3UParser.parse(tempPlaylist, inputStream);
        if(tempPlaylist.children==null || tempPlaylist.children.size()==0){
            result = false;
        }
        else{
            if(children!=null) {
                children.clear();
            }
            int len = tempPlaylist.children.size();
            for(int i=0; i<len; i++){
                PlaylistItem item = tempPlaylist.children.get(i);
                item.parent = this;
                this.children.add(item);
            }
            saveToDisk();
        }
        return result;

    }



    public String getUrl() {
        return url;
    }
}
