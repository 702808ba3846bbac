/*
 * Security screen for unblocking users, resetting excluded and blocked chats, logging out, an
 * always-login switch kept in the shared prefs, and an account-deletion flag on the Parse user.
 * Unblocking calls a cloud function whose result reaches UnblockCallback, which reads this
 * fragment's package-private user and dataStore fields.
 */
package me.selletra.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;

public class SecuritySettingsFragment extends PreferenceFragmentCompat {

    ParseUser user;
    ChatDatabase dataStore;
    private CheckBoxPreference alwaysLoginPreference;
    private CheckBoxPreference deleteAccountPreference;
    private SharedPreferences prefs;
    private boolean accountDeleted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_security);
        user = AppUtils.getCurrentUser(getActivity().getApplicationContext());
        dataStore = ChatDatabase.getInstance(getActivity());
        alwaysLoginPreference = (CheckBoxPreference) findPreference("alwayslogin");
        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Unset keys read false, so a fresh install has noAutoLogin true and the box shows
        // checked.
        boolean noAutoLogin = !prefs.getBoolean("autologin", false);
        boolean alwaysLogin = prefs.getBoolean("alwayslogin", false);

        deleteAccountPreference = (CheckBoxPreference) findPreference("delete_acc");
        // Without a current user the flag shows unset.
        accountDeleted = user != null && user.getBoolean("delete");
        deleteAccountPreference.setChecked(accountDeleted);

        alwaysLoginPreference.setChecked(alwaysLogin || noAutoLogin);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // A new editor per click; only the alwayslogin branch writes.
        SharedPreferences.Editor prefsEditor = prefs.edit();

        switch (key) {
            case "unblock_privates":
                unblockPrivates();
                break;

            case "recover_chats":
                // Needs a current user; the local deletes and the server unblock all use its
                // object id.
                resetChats(user.getObjectId());
                break;

            case "logout":
                AppUtils.logout(getActivity());
                break;

            case "alwayslogin":
                boolean isChecked = alwaysLoginPreference.isChecked();
                // "autologin" is written too, since an unset one shows the box checked.
                prefsEditor.putBoolean("alwayslogin", isChecked);
                // After unchecking, alwayslogin is false and autologin is true. Both terms in
                // onCreate are then false, so the box stays unchecked next time.
                prefsEditor.putBoolean("autologin", !isChecked);
                prefsEditor.commit();

                break;
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onPause() {
        // The deletion flag is not handled on click. It is saved on pause, and only if it differs
        // from the value loaded in onCreate, for a current user.
        boolean deleted = deleteAccountPreference.isChecked();

        if (user != null && accountDeleted != deleted) {
            user.put("delete", deleted);
            user.saveInBackground();
        }

        super.onPause();

    }

    /**
     * The local excluded and blocked dialogue records are deleted first and the confirmation shows
     * at once. The server unblock that follows reports its own result through UnblockCallback.
     */
    private void resetChats(String userId) {
        dataStore.deleteExcluded(userId);
        dataStore.deleteBlockedDialogues(userId);
        AppUtils.showAlert(getActivity(), getString(R.string.CHATS_RESET), 1);
        unblockPrivates();
    }

    private void unblockPrivates() {
        // Called with no parameters; on success UnblockCallback also deletes this user's local
        // block records.
        ParseCloud.callFunctionInBackground("UnblockAllPrivates", new HashMap<String, String>(), new UnblockCallback(this));
    }
}
