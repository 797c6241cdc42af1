/*
 * Ends the registry's activity when the finish broadcast arrives. A SlidingMenuActivity gets its
 * menu state cleared and onActionFinish called with the optional forumId extra; any other activity
 * is finished.
 */
package com.syledor.tapatalkpro.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

final class FinishActionReceiver extends BroadcastReceiver {
	
	final FinishReceiverRegistry registry;
	FinishActionReceiver(FinishReceiverRegistry registry){
			this.registry = registry;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String forumId = null;
		
		if(intent.getStringExtra("forumId")!=null){
			forumId = intent.getStringExtra("forumId");
		}
		
		// Only this exact action acts, whatever filter register was given.
		if(action.equals("com.syledor.tapatalkpro.actionfinish")){		
			if(registry.activity instanceof SlidingMenuActivity) {
				((SlidingMenuActivity) registry.activity).clearMenuState();
				((SlidingMenuActivity) registry.activity).onActionFinish(forumId);
			}else {
				registry.activity.finish();
			}
		}
		
	}

}
