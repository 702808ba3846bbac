/*
 * Handles a tap in the country picker list: the chosen CountryItem becomes the activity's selected
 * country and the dialog closes.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import me.selletra.model.CountryItem;

class LoginListItemClickListener implements AdapterView.OnItemClickListener {
    final LoginActivity activity;
    final ListView listView;
    final AlertDialog alertDialog;

    LoginListItemClickListener(LoginActivity activity, ListView listView, AlertDialog alertDialog) {
        this.activity = activity;
        this.listView = listView;
        this.alertDialog = alertDialog;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CountryItem item = (CountryItem) this.listView.getItemAtPosition(position);
        // Items whose prefix is the literal none are ignored, which leaves the dialog open so the
        // user can pick another row.
        if (!item.getPrefix().equals("none")) {
            this.activity.setSelectedCountry(item);
            this.alertDialog.hide();
            this.alertDialog.dismiss();
        }
    }
}
