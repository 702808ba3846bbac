/*
 * Forwards any click on its view to openEditor of the profile screen it was built with; nothing
 * else is kept.
 */
package me.selletra.activities;

import android.view.View;

class OpenEditorClickListener implements View.OnClickListener {
    final ProfileView profileView;

    OpenEditorClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        // Opens the profile editor on any click.
        profileView.openEditor();
    }
}
