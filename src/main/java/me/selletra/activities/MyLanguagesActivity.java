package me.selletra.activities;

import android.support.v7.app.ActionBarActivity;

/**
 * Lets the user pick the languages of their chats; the settings open it.
 */
public class MyLanguagesActivity extends ActionBarActivity {
}
