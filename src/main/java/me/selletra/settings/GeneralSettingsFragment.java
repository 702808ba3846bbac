/*
 * Main settings screen. Preferences come from an XML resource in onCreate, and
 * onPreferenceTreeClick routes each tapped key to another settings screen, to a web page for the
 * current language, or to the in-place theme toggle. The profile entry needs the current user.
 * When none is loaded, it shows an error and starts AppUtils.loadUser, whose callback
 * setCurrentUser stores the user. A screen view named settings is sent to the tracker on each
 * creation.
 */
package me.selletra.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseUser;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.activities.MessageColorActivity;
import me.selletra.activities.MyLanguagesActivity;
import me.selletra.activities.Profile;
import me.selletra.activities.SuperPowersActivity;
import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;

public class GeneralSettingsFragment extends PreferenceFragmentCompat implements UserCallback {

    private SharedPreferences prefs;
    private Preference themePreference;
    private ParseUser user;
    private ChatDatabase dataStore;
    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // May be null; only the my_profile branch checks for it.
        user = AppUtils.getCurrentUser(getActivity().getApplicationContext());
        dataStore = ChatDatabase.getInstance(getActivity());

        // Obtain the shared Tracker instance.
        tracker = ((MainApplication) getActivity().getApplication()).getTracker();

        //theme_toggle
        themePreference = findPreference("theme_toggle");
        // The preference title holds the current theme label, defaulting to the dark label when
        // nothing is stored.
        String theme = prefs.getString("theme_toggle", getString(R.string.theme_toggle_dark));
        themePreference.setTitle(theme);

        tracker.setScreenName("settings");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Left empty; the hierarchy is loaded in onCreate instead.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // Only the theme branch writes through this editor.
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Inserted as a path segment into the help, privacy and agreement page URLs.
        String locale = AppUtils.getLanguageCode();
        switch (key) {
            case "my_profile":
                if (user != null) {
                    Intent intent = new Intent(getActivity(), Profile.class);
                    intent.putExtra("userId", user.getObjectId());
                    intent.putExtra("avatar", user.getInt("avatar"));
                    startActivity(intent);
                } else {
                    // This tap only reports the error and starts a reload; it opens no screen.
                    AppUtils.showAlert(getActivity(), getString(R.string.ERROR_TRY_LATER), 2);
                    AppUtils.loadUser(getActivity(), this);
                }
                break;
            case "my_link":
                startActivity(new Intent(getActivity(), SettingsMylinkActivity.class));
                break;
            case "my_super_powers":
                startActivity(new Intent(getActivity(), SuperPowersActivity.class));
                break;
            case "notifications":
                startActivity(new Intent(getActivity(), SettingsNotificationsActivity.class));
                break;
            case "privacy_security":
                startActivity(new Intent(getActivity(), SettingsSecurityActivity.class));
                break;
            case "storage":
                startActivity(new Intent(getActivity(), SettingsStorageActivity.class));
                break;
            case "theme_toggle":
                // The light label becomes dark, and any other title becomes light. For example, a
                // title equal to theme_toggle_light turns into theme_toggle_dark, and the dark
                // label turns into the light one.
                String toggledTheme = themePreference.getTitle().toString().equals(getString(R.string.theme_toggle_light))
                        ? getString(R.string.theme_toggle_dark)
                        : getString(R.string.theme_toggle_light);

                themePreference.setTitle(toggledTheme);
                // The stored value is the localized label itself, which onCreate reads back as the
                // title.
                prefsEditor.putString("theme_toggle", toggledTheme);
                prefsEditor.commit();
                break;
            case "languages":
                startActivity(new Intent(getActivity(), MyLanguagesActivity.class));
                break;
            case "me_colors":
                startActivity(new Intent(getActivity(), MessageColorActivity.class));
                break;
            //Other
            case "questions":
                AppUtils.openUrl("http://messenger.example/" + locale + "/tutorial.htm", getActivity());
                break;
            case "privacy_policy":
                AppUtils.openUrl("http://messenger.example/" + locale + "/confidential.htm", getActivity());
                break;
            case "warranty":
                AppUtils.openWarranty(getActivity());
                break;
            case "rules_agreement":
                AppUtils.openUrl("http://messenger.example/" + locale + "/useragreement.htm", getActivity());
                break;
        }

        // Every key, handled or not, still goes to the base class.
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void setCurrentUser(ParseUser user) {
        // Called back from loadUser. The next profile click uses this user.
        this.user = user;
    }
}
