package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.support.annotation.NonNull;
import android.util.Log;

import com.meltavia.authentication.User;
import com.meltavia.iptv.player.internet.video.tv.IPTVApplication;
import com.meltavia.iptv.player.internet.video.tv.playlists.helper.CategoryTreeItem;
import com.meltavia.iptv.player.internet.video.tv.util.Util;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistItem {
    public static final byte CATEGORY = 0;
    public static final byte PLAYLIST = 1;
    public static final byte CHANNEL = 2;
    public static final byte BACK = 3;

    public String name;
    public byte type;                                             //can be one of CATEGORY, PLAYLIST, CHANNEL, BACK
    ArrayList<PlaylistItem> children;                           //children items: categories, playlists or channels
    public PlaylistItem parent;
    private boolean canBeDeleted;
    public String id;
    private boolean canHaveChildren;
    protected boolean canAddChildren;

    public PlaylistItem(String name, PlaylistItem parent) {
        this.name = name;
        this.parent = parent;
        canBeDeleted = true;
        canHaveChildren = true;
        canAddChildren = false;
        id = "local_" + System.currentTimeMillis();     //temporary local id, replaced once the item is saved in firebase
    }

    public PlaylistItem(String name, PlaylistItem parent, boolean canHaveChildren) {
        this.name = name;
        this.parent = parent;
        canBeDeleted = true;

        id = "local_" + System.currentTimeMillis();
        this.canHaveChildren = canHaveChildren;
        canAddChildren = false;

        if (this.canHaveChildren == true) {
            children = new ArrayList<>();
        }
    }

    public boolean canHaveChildren() {
        return canHaveChildren;
    }

    public boolean canAddChildren() {
        return canAddChildren;
    }

    public boolean canBeDeleted() {
        return canBeDeleted;
    }

    public void setCanBeDeleted(boolean value) {
        canBeDeleted = value;
    }

    public void add(PlaylistItem item) {
        if (canHaveChildren == true) {
            children.add(item);
        }
    }

    public void searchForChannels(String text, ArrayList<PlaylistItem> result) {
        if (children != null) {
            if (children.size() == 0) {
                loadFromDisk(null);
            }
            PlaylistItem child;
            for (int i = children.size() - 1; i >= 0; i--) {
                child = children.get(i);
                switch(child.type) {
                    case CHANNEL:
                        if (child.name.toLowerCase().indexOf(text) >= 0) {
                            result.add(child);
                        }
                        break;
                    case PLAYLIST:
                        child.searchForChannels(text, result);
                        break;
                    case CATEGORY:
                        child.searchForChannels(text, result);
                        break;
                }
            }
        }
    }

    public void delete() {
        if (children != null) {
            if (children.size() > 0) {
                int len = children.size();
                for (int i = len - 1; i >= 0; i--) {
                    children.get(i).delete();
                    children.remove(i);
                }
            }
        }

        //delete the folder with saved data
        File folder = new File(IPTVApplication.instance.localPath + "/playlists/" + id);
        if (folder.exists() && folder.isDirectory()) {
            //folder exists, delete first all the files
            String[] files = folder.list();
            for (int i=0; i<files.length; i++)
                new File(folder, files[i]).delete();
            //and then delete the folder
            folder.delete();
        }
    }

    public boolean hasCategories() {
        if (children != null) {
            PlaylistItem child;
            for (int i = children.size() - 1; i >= 0; i--) {
                child = children.get(i);
                if (child.type == CATEGORY) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasChildren() {
        return (children != null && children.size() > 0);
    }

    public JSONObject getAsJsonObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("name", name);
        result.put("type", type);
        result.put("parent", parent.id);
        result.put("deletable", canBeDeleted());

        return result;
    }

    public String getChildrenAsJsonString() throws JSONException {
        if (children != null) {
            JSONObject jResult = new JSONObject();
            int len = children.size();
            PlaylistItem item;

            try {
                for (int i = 0; i < len; i++) {
                    item = children.get(i);

                    jResult.put(item.id, item.getAsJsonObject());
                }
                return jResult.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("parent", parent.id);
        map.put("type", (int) type);
        return map;
    }

    public void onKeyUpdated(String oldID) {
        File folder = new File(IPTVApplication.instance.localPath + "/playlists/" + oldID);
        if (folder.exists()) {
            //rename the data folder to match the new id of this playlist item
            File file2 = new File(IPTVApplication.instance.localPath + "/playlists/" + id);
            folder.renameTo(file2);
        }
    }

    //save this item by creating a folder in the <data_path>/playlists folder named with the playlist item id
    //and creating a json file inside that folder naned data.json inside, containing the full json list of all the playlist items
    public void saveToDisk() {
        try {
            String jsonString = getChildrenAsJsonString();
            if (jsonString != null) {
                try {
                    File folder = new File(IPTVApplication.instance.localPath + "/playlists/" + id);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    File file = new File(IPTVApplication.instance.localPath + "/playlists/" + id + "/data.json");
                    if (file.exists()) {
                        file.delete();
                    }
                    DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
                    try {
                        dos.write(jsonString.getBytes());
                        dos.flush();
                    } finally {
                        dos.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    //load the list of items from the json data file saved in <ipath>/playlists/<id>/data.json
    //returns wether any children were loaded
    //db : if it's not null, the loaded items that still have a local key are saved to firebase
    public boolean loadFromDisk(FirebaseFirestore db) {
        if (children.size() > 0) {
            //data already saved in memory: exit!
            return false;
        }
        try {
            String filename = IPTVApplication.instance.localPath + "/playlists/" + id + "/data.json";
            File file = new File(filename);
            if (file.exists()) {
                //read the file, if any
                byte[] b = Util.readFile(new FileInputStream(file));
                String jsondecode = new String(b);
                JSONObject jData = new JSONObject(jsondecode);
                PlaylistItem item;
                String key;
                Iterator<String> iter = jData.keys();
                ArrayList<PlaylistItem> listToUpdate = new ArrayList<>();
                while (iter.hasNext()) {
                    key = iter.next();

                    try {
                        JSONObject jObject = jData.getJSONObject(key);

                        item = null;

                        switch(jObject.getInt("type")) {
                            case CATEGORY:
                                item = new Category(jObject.getString("name"), this);
                                if (jObject.has("deletable")) {
                                    item.setCanBeDeleted(jObject.getBoolean("deletable"));
                                }
                                item.id = key;
                                children.add(item);
                                break;
                            case PLAYLIST:
                                item = new Playlist(jObject, this);
                                item.id = key;
                                children.add(item);
                                break;
                            case CHANNEL:
                                item = new Channel(jObject, this);
                                item.id = key;
                                children.add(item);
                                break;
                        }
                        if (db != null) {
                            if (item != null) {
                                if (key.startsWith("local")) {
                                    //need to add this into the list of items to be updated
                                    listToUpdate.add(item);
                                }
                            }
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                int shouldUpdate = listToUpdate.size();
                if (db != null) {
                    //firebase is available, this data should be updated because it was created locally
                    for (int i = 0; i < shouldUpdate; i++) {
                        listToUpdate.get(i).saveToFirebase(db);
                    }
                    listToUpdate.clear();
                }
                return (children.size() != 0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //add this item to the firestore collection, so that we can have it referenced to retrieve the data previously was saved locally
    public void saveToFirebase(FirebaseFirestore db) {
        if (db != null) {
            String uid = User.getID();
            if (uid == null) {
                Log.d("IPTVPLAYER", "Can't save data, session not started");
            } else {
                //save the playlist to the database
                Map<String, Object> user = getMap();

                db.collection("users").document(User.getID()).collection("playlists")
                        .add(user)
                        .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                            @Override
                            public void onSuccess(final DocumentReference documentReference) {
                                //update locally the id of this item with the one assigned by firestore
                                String old = id;
                                id = documentReference.getId();

                                if (!old.equals(id)) {
                                    onKeyUpdated(old);
                                    PlaylistManager.onKeyUpdated(old, id);
                                }

                                Log.d("IPTVPLAYER", "DocumentSnapshot added with ID: " + documentReference.getId());
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                Log.w("IPTVPLAYER", "Error adding document", e);
                            }
                        });
            }
        }
    }
    //removes an item from the list of children
    public void removeChild(PlaylistItem playlistItem) {
        if (children != null) {
            int len = children.size();
            for (int i = len - 1; i >= 0; i--) {
                if (children.get(i) == playlistItem) {
                    children.remove(i);
                    break;
                }
            }
        }
    }

    //perform a search on the direct children of this item to look for a category with given name
    //if none was found, returns null
    public Category getCategoryWithName(String name) {
        int len = children.size();
        PlaylistItem item;
        for (int i = len - 1; i >= 0; i--) {
            item = children.get(i);
            if (item.type == CATEGORY && item.name.equals(name)) {
                return (Category)item;
            }
        }
        return null;
    }

    //compose a tree of items starting from the node and return them as a flat list, to be used by the dialog
    public void composeTree(ArrayList<CategoryTreeItem> tree, String prefix) {
        tree.add(new CategoryTreeItem(prefix + this.name, this));
        int len = children.size(), i ;
        PlaylistItem item;

        for (i = 0; i < len; i++) {
            item = children.get(i);
            if (item.type == PlaylistItem.CATEGORY) {
                //find subitems of this item
                item.loadFromDisk(null);
                item.composeTree(tree, prefix + "    ");
            }
        }

    }
}
