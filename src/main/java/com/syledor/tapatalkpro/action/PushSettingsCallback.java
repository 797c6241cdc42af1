/*
 * Called by PushSettingsClient.loadSettings, and only when the answer was a JSON object.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.NotifySettings;

/** Receives a forum's push settings from the web API. */
public interface PushSettingsCallback {

    void onSettingsLoaded(NotifySettings settings);
}
