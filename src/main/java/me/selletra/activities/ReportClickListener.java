package me.selletra.activities;

import android.view.View;

/**
 * Opens the report dialog for the viewed profile, passing true.
 */
class ReportClickListener implements android.view.View.OnClickListener {
    final ProfileView profileView;

    ReportClickListener (ProfileView view){
        profileView = view;
    }

    @Override
    public void onClick(View view) {
        profileView.showReportDialog(true);
    }
}
