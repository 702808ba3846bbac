/*
 * Supplies a three-page pager showing top chats, the dialogue list and contacts. Each fragment is
 * created once in the constructor and kept, so getItem returns the same instance for a given
 * position on every call.
 */
package me.selletra.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.selletra.chats.ContactsFragment;
import me.selletra.chats.DialogueListFragment;
import me.selletra.chats.TopChatsFragment;

public class ChatsPagerAdapter extends FragmentPagerAdapter {

    private TopChatsFragment topChatsFragment;
    private DialogueListFragment dialogueListFragment;
    private ContactsFragment contactsFragment;

    public ChatsPagerAdapter(FragmentManager fm) {
        super(fm);
        this.topChatsFragment = new TopChatsFragment();
        this.dialogueListFragment = new DialogueListFragment();
        this.contactsFragment = new ContactsFragment();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions outside 0 to 2 return null; getCount keeps the pager within that range.
        switch (position) {

            case 0:
                fragment = topChatsFragment;
                break;
            case 1:
                fragment = dialogueListFragment;
                break;
            case 2:
                fragment = contactsFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // This must equal the number of cases handled in getItem.
        return 3;
    }

}
