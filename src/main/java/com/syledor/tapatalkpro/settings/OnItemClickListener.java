/*
 * Callback for taps on an ignored-discussion row in SettingsAdapter.
 */
package com.syledor.tapatalkpro.settings;

import com.syledor.tapatalkpro.bean.IgnoredDiscussion;

public interface OnItemClickListener {
  void onItemClick(IgnoredDiscussion bean);
}
