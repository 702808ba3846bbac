package me.selletra.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Creates a group chat.
 */
public class CreateGroupActivity extends AppCompatActivity {
}
