/*
 * Shows each category tree item as one plain text row holding its label, in the order of the given
 * list, which the adapter reads by reference.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists.gui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltavia.iptv.player.internet.video.tv.playlists.helper.CategoryTreeItem;

import java.util.ArrayList;

/**
 * One row a category of the tree, with its label, in list order.
 */
public class CategoryTreeAdapter extends BaseAdapter {
    ArrayList<CategoryTreeItem> list;

    public CategoryTreeAdapter(ArrayList<CategoryTreeItem> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's simple_list_item_1 layout has a TextView as its root, which is why
            // the cast below works.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).label);
        return convertView;
    }
}
