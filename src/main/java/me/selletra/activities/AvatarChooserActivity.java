package me.selletra.activities;

import android.support.v7.app.ActionBarActivity;

/**
 * Lets the user choose a new avatar. It is opened with the current avatar index as the extra
 * "my_avatar"; ProfileView starts it for result 2312 and reads the chosen index from the result's
 * "avatar" extra.
 */
public class AvatarChooserActivity extends ActionBarActivity {
}
