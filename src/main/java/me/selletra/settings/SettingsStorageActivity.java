/*
 * Inherits onCreate from SettingsActivity and supplies StorageSettingsFragment as the fragment it
 * attaches on first creation.
 */
package me.selletra.settings;

import android.support.v4.app.Fragment;

/**
 * The storage settings (StorageSettingsFragment): clear the local data or the stored contact
 * profiles.
 */
public class SettingsStorageActivity extends SettingsActivity {

    @Override
    Fragment createFragment() {
        return new StorageSettingsFragment();
    }
}
