/*
 * Hands back the forum with its branding, so a receiver need not remember which forum it asked
 * about.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;

/** Receives a forum's branding once it has loaded. */
public interface RebrandingCallback {

    void onRebrandingLoaded(TapatalkForum tapatalkForum, RebrandingConfig rebrandingConfig);
}
