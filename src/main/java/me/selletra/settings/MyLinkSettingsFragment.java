/*
 * Shows the user's public profile link as the title of the mylink preference and lets the user
 * copy or share it. The link is a base URL plus the Parse user's object id, colored light blue.
 * When no current user is loaded, AppUtils.loadUser is started and setCurrentUser fills in the
 * title on callback. Both click actions read the link back from that title, so they use whatever
 * updateLinkTitle last set.
 */
package me.selletra.settings;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.parse.ParseUser;

import me.selletra.R;
import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;

public class MyLinkSettingsFragment extends PreferenceFragmentCompat implements UserCallback {

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private Preference myLinkPreference;
    private ParseUser user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings_mylink);

        prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        myLinkPreference = findPreference("mylink");
        user = AppUtils.getCurrentUser(getContext());

        //init
        if (user != null) {
            updateLinkTitle();
        } else {
            AppUtils.loadUser(getActivity(), this);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Requires a non-null user; the color span covers the whole string, from 0 to its length.
     */
    private void updateLinkTitle() {
        String url = "http://messenger.example/pr/" + user.getObjectId();
        Spannable link = new SpannableString(url);
        link.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)), 0, link.length(), 0);
        myLinkPreference.setTitle(link);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();
        // Taken from the displayed title; toString drops the span styling.
        String link = myLinkPreference.getTitle().toString();

        switch (key) {
            case "mylink":
                //copy link to clipboard
                if (!link.isEmpty()) {
                    //check SDK number
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        // Below API 11 only the older text ClipboardManager exists, and it takes
                        // plain text directly. Newer versions set a labelled ClipData as the
                        // primary clip.
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(link);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("group code copy from Messenger", link);
                        clipboard.setPrimaryClip(clip);
                    }
                    // Confirms with the copied text itself.
                    AppUtils.showAlert(getActivity(), "Copied: " + link, -1);
                }
                break;
            case "send_link":
                String iLiveInLinkInviteString = getString(R.string.INVITE_FRIENDS_TEXT3);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, link);
                // The invite text and the link are joined with one space, and the link alone is
                // the subject.
                sendIntent.putExtra(Intent.EXTRA_TEXT, iLiveInLinkInviteString + " " + link);
                Intent chooserIntent = Intent.createChooser(sendIntent, "Share with");
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooserIntent);
                break;
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void setCurrentUser(ParseUser user) {
        // Called back from loadUser. The title is refreshed right away, so a later copy or share
        // uses the real link.
        this.user = user;
        updateLinkTitle();
    }
}
