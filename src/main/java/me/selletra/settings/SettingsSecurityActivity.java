/*
 * Same shell as SettingsActivity, with createFragment returning a SecuritySettingsFragment that
 * onCreate adds on a fresh start.
 */
package me.selletra.settings;

import android.support.v4.app.Fragment;

/**
 * The privacy and security settings (SecuritySettingsFragment): unblock everyone, restore
 * hidden chats, log out.
 */
public class SettingsSecurityActivity extends SettingsActivity {

    @Override
    Fragment createFragment() {
        return new SecuritySettingsFragment();
    }
}
