/*
 * Storage screen with two actions on the local ChatDatabase singleton: clearing the stored
 * profiles of the current user, and resetting the whole database. Each shows an OK alert when
 * done. Profile clearing needs a current user and shows an error alert without one.
 */
package me.selletra.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.parse.ParseUser;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;

public class StorageSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_storage);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();

        switch (key) {
            case "clear_data":
                clearData();
                break;
            case "clear_selletra_contacts":
                clearContacts();
                break;
        }

        // Other keys go straight to the base class.
        return super.onPreferenceTreeClick(preference);
    }

    private void clearContacts() {
        ParseUser user = AppUtils.getCurrentUser(getActivity().getApplicationContext());

        if (user != null) {
            ChatDatabase.getInstance(getActivity()).deleteProfilesOf(user.getObjectId());
            AppUtils.showAlert(getActivity(), getString(R.string.OK), 1);
        } else {
            AppUtils.showAlert(getActivity(), getString(R.string.ERROR_TRY_LATER), 2);
        }
    }

    private void clearData() {
        // After the reset, a custom broadcast is sent through the application context to receivers
        // registered for that action.
        ChatDatabase.getInstance(getActivity()).resetDatabase();
        Intent intent = new Intent("me.selletra.FINISH_MSACTIVITY");
        getActivity().getApplicationContext().sendBroadcast(intent);
        AppUtils.showAlert(getActivity(), getString(R.string.OK), 1);
    }
}
