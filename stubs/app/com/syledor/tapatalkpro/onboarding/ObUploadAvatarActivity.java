/*
 * Stand-in (not the real thing): part of the app's own account service, which cannot be had here.
 * No app account is ever signed in, so there is no account to give an avatar; nothing starts this screen.
 */
package com.syledor.tapatalkpro.onboarding;

import android.app.Activity;

public class ObUploadAvatarActivity extends Activity {
}
