/*
 * A SettingsActivity whose createFragment override yields NotificationsSettingsFragment;
 * everything else is inherited.
 */
package me.selletra.settings;

import android.support.v4.app.Fragment;

/**
 * The settings of notifications: push and sound switches (NotificationsSettingsFragment).
 */
public class SettingsNotificationsActivity extends SettingsActivity {

    @Override
    Fragment createFragment() {
        return new NotificationsSettingsFragment();
    }
}
