package me.selletra.activities;

import android.support.v7.app.ActionBarActivity;

/**
 * The editor of the logged-in user's own profile. ProfileView opens it with the extras "userId",
 * "avatar" and, when a single field was tapped, "clicked" (e.g. "profilename").
 */
public class Profile extends ActionBarActivity {
}
