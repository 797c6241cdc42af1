/*
 * Holds an inflated ignored-discussion row for SettingsAdapter, keeping the root view for click
 * handling and its R.id.text TextView for the title so that binding skips repeated view lookups.
 */
package com.syledor.tapatalkpro.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkwere.activity.R;

public final class SettingsViewHolder extends RecyclerView.ViewHolder {
  final SettingsAdapter adapter;
  View rootView;
  TextView textView;

  public SettingsViewHolder(SettingsAdapter adapter, View rootView) {
    super(rootView);
    this.adapter = adapter;
    this.rootView = rootView;
    this.textView = (TextView) rootView.findViewById(R.id.text);
  }
}
