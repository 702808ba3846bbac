package me.selletra.settings;

import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen.
 */
public class SettingsActivity extends AppCompatActivity {
}
