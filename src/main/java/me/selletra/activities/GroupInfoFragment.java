/*
 * Preference screen for a group chat's details, built from extras on the host activity's intent:
 * dialogue id, chat name, and the private and public flags. onCreate derives a shareable code and
 * link from the dialogue id. For public groups it hides the code, link and exit entries.
 * onPreferenceTreeClick handles the entries: members opens UsersActivity with the same extras,
 * code and link copy their text to the clipboard and show an alert, and exit hands off to
 * AppUtils.confirmExitGroupChat.
 */
package me.selletra.activities;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;

import me.selletra.R;
import me.selletra.controller.AppUtils;

public class GroupInfoFragment extends PreferenceFragmentCompat {

    private String chatName, dialogueId;
    private Preference groupCodePref, groupLinkPref, exitGroupPref;
    private PreferenceCategory codeCategory, linkCategory,exitCategory;
    private String groupCode, groupLink;

    /**
     * Both flags default to 0 when the intent lacks the extra; only publicFlag equal to 1 changes
     * this screen.
     */
    private int publicFlag, privateFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML screen has to be loaded before the findPreference calls below, or they find
        // nothing.
        addPreferencesFromResource(R.xml.group_info);
        dialogueId = getActivity().getIntent().getStringExtra("dialogueId");
        chatName = getActivity().getIntent().getStringExtra("chatname");
        privateFlag = getActivity().getIntent().getIntExtra("private", 0);
        publicFlag = getActivity().getIntent().getIntExtra("public", 0);

        // These keys have to match preferences in R.xml.group_info, since the results are
        // dereferenced below without null checks.
        groupCodePref = findPreference("group_code");
        groupLinkPref = findPreference("group_link");
        exitGroupPref = findPreference("exit_group");

        codeCategory = (PreferenceCategory)findPreference("category_group_code");
        linkCategory = (PreferenceCategory)findPreference("category_group_link");
        exitCategory = (PreferenceCategory)findPreference("category_exit_group");

        // Without a dialogue id, the code and link entries keep their XML titles, and groupCode
        // and groupLink stay null, which turns their clicks into no-ops.
        if (dialogueId!=null&&!dialogueId.isEmpty() ) {
            // The code takes the id's first five characters, so the id needs at least five; for an
            // id of abcdefgh, groupCode is "Go grabcde".
            groupCode = "Go gr"+ dialogueId.substring(0, 5);
            groupCodePref.setTitle(groupCode);
            groupLink = "http://parlor.example/g/" + dialogueId;
            groupLinkPref.setTitle(groupLink);


        }

        // A publicFlag of 1 hides all three categories and their entries; any other value,
        // including the default 0, leaves them visible.
        if (publicFlag ==1){
            codeCategory.setVisible(false);
            groupCodePref.setVisible(false);
            linkCategory.setVisible(false);
            groupLinkPref.setVisible(false);
            exitCategory.setVisible(false);
            exitGroupPref.setVisible(false);
        }
    }

    /**
     * Empty; the screen is already populated in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }
    @Override
    public boolean onPreferenceTreeClick(Preference preference)
    {
        // Every case breaks out to the super call at the end, so the base class handling still
        // runs after the action here.
        switch (preference.getKey()) {
            case "group_users":

                // Without a dialogue id, the members entry does nothing.
                if (dialogueId != null) {
                    Intent intent = new Intent(getActivity(), UsersActivity.class);
                    intent.putExtra("dialogueId", dialogueId);
                    intent.putExtra("chatname", chatName);
                    intent.putExtra("public", publicFlag);
                    intent.putExtra("private", privateFlag);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.animator.enter_from_right, R.animator.exit_to_left);
                }
                break;

            case "group_code":
                if (groupCode!=null && !groupCode.isEmpty()) {
                    // Below Honeycomb only the older text ClipboardManager exists; newer versions
                    // use content.ClipboardManager with a labelled ClipData.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard =
                                (android.text.ClipboardManager)getActivity().getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                        clipboard.setText(groupCode);
                    } else {
                        android.content.ClipboardManager clipboard =
                                (android.content.ClipboardManager)getActivity().getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(
                                "group code copy from Parlor", groupCode);
                        clipboard.setPrimaryClip(clip);
                    }

                    AppUtils.showAlert(getActivity(), "Copied: "+groupCode, -1);
                }
                break;

            case "group_link":
                // The emptiness check reads dialogueId, not groupLink. groupLink is non-null only
                // when dialogueId was non-null and non-empty, so the check passes exactly when a
                // link was built, and the short circuit keeps dialogueId from being dereferenced
                // when it is null.
                if (groupLink!=null && !dialogueId.isEmpty()) {



                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager clipboard =
                                (android.text.ClipboardManager)getActivity().getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                        clipboard.setText(groupLink);
                    } else {
                        android.content.ClipboardManager clipboard =
                                (android.content.ClipboardManager)getActivity().getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText(
                                "group link copy from Parlor", groupLink);
                        clipboard.setPrimaryClip(clip);
                    }
                    AppUtils.showAlert(getActivity(), "Copied: "+groupLink, -1);

                }
                break;

            // Leaving asks for no confirmation here; confirmExitGroupChat (the exit dialog) gets the
            // name, the id and the host activity.
            case "exit_group":
                AppUtils.confirmExitGroupChat(chatName,dialogueId, getActivity(), null);
                break;

            default:
                break;
        }

        // The base result is returned unchanged for every key, including keys this switch does not
        // handle.
        return super.onPreferenceTreeClick(preference);
    }
}
