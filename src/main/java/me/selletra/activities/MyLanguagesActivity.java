/*
 * Builds one Tag per code in the language_codes resource, ticked when the code is in savedCodes,
 * and shows them through LanguagePickerAdapter. savedCodes is the last choice known to be stored.
 * onPause compares the ticked codes, collected in resource order, against it and only writes and
 * clears when they differ. A missing user finishes the screen at once, and onPause also returns
 * early on a null user.
 */
package me.selletra.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import me.selletra.R;
import me.selletra.adapters.LanguagePickerAdapter;
import me.selletra.controller.AppUtils;
import me.selletra.model.Tag;

/**
 * The languages of the top chats the user wants to see, ticked in a list (LanguageItemClickListener).
 * Leaving the screen saves a changed choice to the user's "languages" (codes) and clears the stored
 * top chats (ClearTopChatsRunnable), so that they load again for it. Without a stored choice, the
 * user's language ("lang") is ticked.
 */
public class MyLanguagesActivity extends ActionBarActivity {

    LanguagePickerAdapter adapter;
    ParseUser user;
    private List<String> savedCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_languages);
        user = AppUtils.getCurrentUser(getApplicationContext());
        if (user == null) {
            finish();
            return;
        }
        savedCodes = new ArrayList<String>();
        List stored = user.getList("languages");
        if (stored != null) {
            // Stored entries are turned into strings with String.valueOf, so a non-string item
            // still compares against the resource codes as text.
            for (Object code : stored) {
                savedCodes.add(String.valueOf(code));
            }
        } else if (user.getString("lang") != null) {
            savedCodes.add(user.getString("lang"));
        }
        List<Tag> languages = new ArrayList<Tag>();
        for (String code : getResources().getStringArray(R.array.language_codes)) {
            languages.add(new Tag(code, savedCodes.contains(code)));
        }
        adapter = new LanguagePickerAdapter(this, languages);
        ListView list = (ListView) findViewById(R.id.languages_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new LanguageItemClickListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (user == null) {
            return;
        }
        List<String> codes = new ArrayList<String>();
        for (Object item : adapter.getItems()) {
            Tag language = (Tag) item;
            if (language.isSelected()) {
                codes.add(language.getCode());
            }
        }
        // List.equals is order-sensitive, so a stored [fr, en] against a ticked [en, fr] in
        // resource order counts as a change and is saved.
        if (!codes.equals(savedCodes)) {
            // savedCodes is replaced before the save completes, so a later pause does not resave
            // the same choice even if this save fails.
            savedCodes = codes;
            user.put("languages", codes);
            user.saveInBackground(new MyLanguagesSaveCallback(this));
            new Thread(new ClearTopChatsRunnable(this)).start();
        }
    }
}
