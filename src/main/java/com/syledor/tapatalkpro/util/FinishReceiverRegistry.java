/*
 * Ties a receiver to an activity through a context. Each register call makes a new
 * FinishActionReceiver, and unregister removes only the latest, so a second register first leaves
 * the earlier one registered.
 */
package com.syledor.tapatalkpro.util;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;

public final class FinishReceiverRegistry {
	
	Activity activity;
	Context context;
	FinishActionReceiver receiver = null;
	
	public FinishReceiverRegistry(Context context, Activity activity){
		this.context = context;
		this.activity = activity;	 
	}
	public final void register(String actionString){
		
		receiver = new FinishActionReceiver(this);
		IntentFilter filter = new IntentFilter(actionString);
		context.registerReceiver(receiver, filter);
	}
	public final void unregister(){
		context.unregisterReceiver(receiver);
	}
}
