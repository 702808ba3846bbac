/*
 * Edits three notification switches. Private and group pushes live on the current
 * ParseInstallation, and sound lives under notif_sound in the shared prefs file, which
 * CustomReceiver reads before each notification. onCreate copies the stored values into the
 * checkboxes, and each click copies the new checkbox state back. Installation changes are only put
 * locally on click and reach the server in onPause, while the sound flag is committed at once.
 */
package me.selletra.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.parse.ParseInstallation;

import me.selletra.R;

public class NotificationsSettingsFragment extends PreferenceFragmentCompat {

    private CheckBoxPreference privatePushesPreference;
    private CheckBoxPreference groupPushesPreference;
    private CheckBoxPreference soundPreference;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private ParseInstallation installation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_notifications);

        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // One editor, kept for the fragment's life and reused by each sound click.
        prefsEditor = prefs.edit();
        privatePushesPreference = (CheckBoxPreference) findPreference("notifications_private_enabled");
        groupPushesPreference = (CheckBoxPreference) findPreference("notifications_group_enabled");
        soundPreference = (CheckBoxPreference) findPreference("notifications_sound_enabled");

        installation = ParseInstallation.getCurrentInstallation();
        // A missing key reads as false; the server sets both on a new installation's first save.
        boolean privatePushes = installation.getBoolean("privatePushes");
        boolean groupPushes = installation.getBoolean("groupPushes");
        // Default true, matching CustomReceiver's default for the same key.
        boolean notification_sound = prefs.getBoolean("notif_sound", true);

        // INIT values
        privatePushesPreference.setChecked(privatePushes);
        groupPushesPreference.setChecked(groupPushes);
        soundPreference.setChecked(notification_sound);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        boolean isChecked;
        String key = preference.getKey();

        switch (key) {
            case "notifications_private_enabled":
                // The checkbox has already toggled when this runs, so isChecked is the new value.
                isChecked = privatePushesPreference.isChecked();
                installation.put("privatePushes", isChecked);
                break;
            case "notifications_group_enabled":
                isChecked = groupPushesPreference.isChecked();
                installation.put("groupPushes", isChecked);
                break;
            case "notifications_sound_enabled":
                isChecked = soundPreference.isChecked();
                prefsEditor.putBoolean("notif_sound", isChecked);
                prefsEditor.commit();
                break;
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause, whether or not a switch changed; the save runs in the background
        // with no callback.
        installation.saveInBackground();
    }
}
