/*
 * Holds one playable stream entry: its URL plus icon, duration, position and order, and converts
 * it to and from JSON. The JSON constructor reads only the keys that are present and leaves the
 * others null or zero. getAsJsonObject writes the same keys back along with type and the parent's
 * id, so a saved channel reloads with the same values.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends PlaylistItem {

    public String icon;
    public int duration;
    public int position;
    public int order;
    public String url;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Channel(String name, PlaylistItem parent) {
        super(name, parent, false);
        this.type = CHANNEL;
    }

    /**
     * name is required, and getString throws JSONException when it is missing. The parent comes
     * from the caller; the stored parent id is not read.
     */
    public Channel(JSONObject jObject, PlaylistItem parent) throws JSONException {
        super(jObject.getString("name"), parent, false);
        this.type = CHANNEL;
        if(jObject.has("icon")) this.icon = jObject.getString("icon");
        if(jObject.has("url")) this.url = jObject.getString("url");
        if(jObject.has("duration")) this.duration = jObject.getInt("duration");
        if(jObject.has("position")) this.position = jObject.getInt("position");
        if(jObject.has("order")) this.order = jObject.getInt("order");
        if(jObject.has("deletable")) this.setCanBeDeleted(jObject.getBoolean("deletable"));
    }


    /**
     * The parent must be set, since its id is read here; a channel with no parent throws
     * NullPointerException.
     */
    @Override
    public JSONObject getAsJsonObject() throws JSONException {
        JSONObject jResult = new JSONObject();
        jResult.put("name", this.name);
        jResult.put("url", this.url);
        jResult.put("type",this.type);
        jResult.put("parent",this.parent.id);
        jResult.put("deletable",this.canBeDeleted());
        jResult.put("icon",this.icon);
        jResult.put("duration",this.duration);
        jResult.put("position",this.position);
        jResult.put("order",this.order);
        return jResult;
    }
}
