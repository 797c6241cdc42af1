/*
 * Backs a RecyclerView with a mixed list in which String entries render as the shared loading view
 * and every other entry is shown as a titled, clickable ignored-discussion row. getItemViewType
 * picks the kind for each position, onCreateViewHolder builds a holder for that kind, and
 * onBindViewHolder fills item rows and forwards taps to the registered listener. Callers fill the
 * list through getItems.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledor.tapatalkpro.bean.IgnoredDiscussion;
import com.syledor.tapatalkpro.view.TapaTalkLoading;
import com.syledor.tapatalkwere.activity.R;

import java.util.ArrayList;

public final class SettingsAdapter extends RecyclerView.Adapter {
  public static int TYPE_HEADER = 1;
  public static int TYPE_ITEM = 2;
  public static String loadingMoreTag = "loading_more";
  OnItemClickListener itemClickListener;
  private Activity activity;
  private ArrayList<Object> items = new ArrayList<>();
  private TapaTalkLoading loadingView;

  public SettingsAdapter(Activity activity) {
    this.activity = activity;
    // If building the loading view throws, the exception is swallowed and loadingView stays null.
    try {
      loadingView = new TapaTalkLoading(this.activity);
      loadingView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
          RecyclerView.LayoutParams.WRAP_CONTENT));
    } catch (Exception ignored) {
    }
  }

  public final void setItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Returns the live list rather than a copy, so callers change rows through it and must notify
   * the adapter themselves.
   */
  public final ArrayList getItems() {
    if (items == null) {
      items = new ArrayList<>();
    }
    return items;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    if (viewType == TYPE_ITEM) {
      View view =
          LayoutInflater.from(activity).inflate(R.layout.feedignorediscussion_item, parent, false);
      holder = new SettingsViewHolder(this, view);
    } else {
      holder = new RecyclerView.ViewHolder(loadingView) {
      };
    }
    return holder;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Object item = getItem(position);
    if (holder instanceof SettingsViewHolder) {
      SettingsViewHolder viewHolder = (SettingsViewHolder) holder;
      // Only item holders reach this point, and getItemViewType gives TYPE_ITEM to every
      // non-String entry, so each such entry must be an IgnoredDiscussion for this cast to
      // succeed.
      final IgnoredDiscussion bean = (IgnoredDiscussion) item;
      viewHolder.textView.setText(bean.getTitle());
      // A new click listener is set on every bind, so it captures the bean now at this position
      // rather than one from an earlier bind.
      viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener field is read at click time, so a listener set after binding is still
          // used, and with none set a tap does nothing.
          if (itemClickListener != null) {
            itemClickListener.onItemClick(bean);
          }
        }
      });
    }
  }

  @Override
  public final int getItemCount() {
    return items.size();
  }

  @Override
  public final int getItemViewType(int position) {
    Object item = getItem(position);
    return item instanceof String ? TYPE_HEADER : TYPE_ITEM;
  }

  private Object getItem(int position) {
    return items.get(position);
  }
}
