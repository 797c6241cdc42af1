/*
 * Reads and writes one private preference file through the app singleton. It holds the previous
 * version code and a welcome-viewed flag, alongside the installed version code taken from the
 * package manager.
 */
package com.syledor.tapatalkpro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.syledor.tapatalkpro.TapatalkApp;

public final class VersionPrefs {
	
	public static int getPreviousVersionCode(){
		// Until a value is stored, the default is the current code, so previous and current
		// compare equal.
		return TapatalkApp.getInstance().getSharedPreferences("com.syledor.tapatalkpro.util.checkversion", Context.MODE_PRIVATE).getInt("previous_versioncode", getCurrentVersionCode());
	}
	
	public static int getCurrentVersionCode(){
		// Stays -1 if the package lookup throws.
		int versionCode = -1;
		try {
			versionCode = TapatalkApp.getInstance().getPackageManager().getPackageInfo(TapatalkApp.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static void setHasViewedWelcome(boolean has){
		SharedPreferences.Editor editor = TapatalkApp.getInstance().getSharedPreferences("com.syledor.tapatalkpro.util.checkversion", Context.MODE_PRIVATE).edit();
		editor.putBoolean("hasViewWelcome", has);
		editor.commit();
	}
	
	public static boolean hasViewedWelcome(){
		return TapatalkApp.getInstance().getSharedPreferences("com.syledor.tapatalkpro.util.checkversion", Context.MODE_PRIVATE).getBoolean("hasViewWelcome", false);
	}

}
