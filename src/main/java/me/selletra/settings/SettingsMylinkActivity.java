/*
 * Reuses SettingsActivity's onCreate unchanged; only the fragment it places in the content view
 * differs.
 */
package me.selletra.settings;

import android.support.v4.app.Fragment;

/**
 * The settings of my link: the user's profile link to copy or share (MyLinkSettingsFragment).
 */
public class SettingsMylinkActivity extends SettingsActivity {

    @Override
    Fragment createFragment() {
        return new MyLinkSettingsFragment();
    }
}
