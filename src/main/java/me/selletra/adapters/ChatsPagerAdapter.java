package me.selletra.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import me.selletra.chats.ContactsFragment;
import me.selletra.chats.DialogueListFragment;
import me.selletra.chats.TopChatsFragment;

public class ChatsPagerAdapter extends FragmentPagerAdapter {

    private TopChatsFragment chatsFragment;
    private DialogueListFragment contactsFragment;
    private ContactsFragment discoverFragment;

    /**
     * The three fragments are created once here, and the same instances are returned for their
     * pages.
     */
    public ChatsPagerAdapter(FragmentManager fm) {
        super(fm);
        this.chatsFragment = new TopChatsFragment();
        this.contactsFragment = new DialogueListFragment();
        this.discoverFragment = new ContactsFragment();
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // Positions: 0 top chats, 1 dialogue list, 2 contacts; any other position returns null.
        switch (i) {

            case 0:
                fragment = chatsFragment;
                break;
            case 1:
                fragment = contactsFragment;
                break;
            case 2:
                fragment = discoverFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem.
        return 3;
    }

}
