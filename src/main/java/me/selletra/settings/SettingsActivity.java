/*
 * Hosts a single preference fragment as the whole content view; subclasses change only
 * createFragment, and onCreate is the one place that calls it.
 */
package me.selletra.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen: shows the general settings (GeneralSettingsFragment), whose entries open
 * the other settings screens. Each of those is this screen with another fragment.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager brings back the old fragment itself, so adding only
        // on a fresh start avoids stacking a second copy over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, createFragment()).commit();
        }
    }

    /** The preferences this screen shows. */
    Fragment createFragment() {
        return new GeneralSettingsFragment();
    }
}
