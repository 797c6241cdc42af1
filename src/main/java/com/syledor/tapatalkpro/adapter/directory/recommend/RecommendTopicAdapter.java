/*
 * Lists mixed items in the built-in one-line layout, replacing the text of each Topic row with the
 * topic's title.
 */
package com.syledor.tapatalkpro.adapter.directory.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.Topic;

import java.util.ArrayList;

/** Topics recommended in one round of a push: each row shows the topic's title. */
public class RecommendTopicAdapter extends ArrayAdapter<Object> {

    public RecommendTopicAdapter(Context context, ArrayList<Object> items, ListView listView, String round) {
        // A null list becomes an empty one.
        super(context, android.R.layout.simple_list_item_1, items == null ? new ArrayList<Object>() : items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        // Items that are not a Topic keep the text ArrayAdapter gives them, from their toString.
        if (getItem(position) instanceof Topic) {
            row.setText(((Topic) getItem(position)).getTitle());
        }
        return row;
    }
}
