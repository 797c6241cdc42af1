/*
 * Holds only string constants; the private constructors keep both classes from being instantiated.
 */
package com.syledor.tapatalkpro.push;

/** Names shared by the push notifications and the screens they open. */
public final class PushConstants {

    private PushConstants() {}

    /** Intent extras of a screen opened from a push notification. */
    public static final class IntentExtras {

        private IntentExtras() {}

        /** True when the screen was opened from a push notification. */
        public static final String FROM_PUSH = "from_push";
    }
}
