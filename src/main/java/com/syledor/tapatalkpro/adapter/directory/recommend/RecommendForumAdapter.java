/*
 * Shows TapatalkForum items as checkable rows and keeps a separate list of the chosen ones. The
 * click listener it installs on the ListView flips a forum's selected flag and adds the forum to,
 * or removes it from, selectedForums. It then enables or disables the page action through
 * ListViewHelper and redraws.
 */
package com.syledor.tapatalkpro.adapter.directory.recommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.syledor.tapatalkpro.action.ListViewHelper;
import com.syledor.tapatalkpro.bean.TapatalkForum;

import java.util.ArrayList;

/** Recommended forums, each with a check; a tap chooses or unchooses it, and Follow is on while any is chosen. */
public class RecommendForumAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<TapatalkForum> forums;
    /**
     * Filled only by taps handled here, in tap order.
     */
    private final ArrayList<TapatalkForum> selectedForums = new ArrayList<TapatalkForum>();

    public RecommendForumAdapter(Context context, ArrayList<TapatalkForum> forums, ListView listView,
                                 final ListViewHelper pageHelper) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0.
        this.forums = forums == null ? new ArrayList<TapatalkForum>() : forums;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header views, so subtracting them gives the index into
                // forums: with one header, position 3 is forum 2.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                toggleSelection(index);
                // The flag is read after the toggle, so a forum just checked is added and one just
                // unchecked is removed.
                if (getForum(index).isSelected()) {
                    selectedForums.add(getForum(index));
                } else {
                    selectedForums.remove(getForum(index));
                }
                // The action stays on while at least one forum is chosen.
                if (selectedForums.isEmpty()) {
                    pageHelper.disableAction();
                } else {
                    pageHelper.enableAction();
                }
                notifyDataSetChanged();
            }
        });
    }

    public ArrayList<TapatalkForum> getForums() {
        return forums;
    }

    public ArrayList<TapatalkForum> getSelectedForums() {
        return selectedForums;
    }

    public TapatalkForum getForum(int position) {
        return forums.get(position);
    }

    public void toggleSelection(int position) {
        getForum(position).setSelected(!getForum(position).isSelected());
    }

    @Override
    public int getCount() {
        return forums.size();
    }

    @Override
    public TapatalkForum getItem(int position) {
        return getForum(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; the cast holds because the built-in
        // multiple-choice layout is a CheckedTextView.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        row.setText(getForum(position).getName());
        row.setChecked(getForum(position).isSelected());
        return row;
    }
}
