/*
 * Adds no behaviour to SwitchPreference. With only the Context constructor it is built in code,
 * since XML inflation needs a constructor that takes an AttributeSet.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.preference.SwitchPreference;

/** A settings row with an on/off switch. */
public class CustomSwitchPreference extends SwitchPreference {

    public CustomSwitchPreference(Context context) {
        super(context);
    }
}
