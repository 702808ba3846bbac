/*
 * Receives broadcasts and, when the action is DIAL_UPDATE, tells the owning DialogueListFragment
 * to fetch dialogues and marks it visible; any exception, including a null action, is only logged.
 */
package me.selletra.chats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class that handles chat updates.
 */
class DialUpdateReceiver extends BroadcastReceiver{
	final DialogueListFragment owner;

	DialUpdateReceiver(DialogueListFragment owner){
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {		
		try {
			if (intent.getAction().equals("me.selletra.DIAL_UPDATE")){
				owner.fetchDialogues(true);
				owner.visibleToUser = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
}
