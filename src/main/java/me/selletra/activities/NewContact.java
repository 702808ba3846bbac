/*
 * Holds the name and phone fields for NewContactSaveListener, which reads them when the save
 * button is clicked; the screen itself does no validation or saving. The fields are
 * package-visible so that listener can reach them.
 */
package me.selletra.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.EditText;

import me.selletra.R;

/**
 * Adds a contact, a name and a phone number, to the user's address book as the contacts tab keeps
 * it (ChatDatabase.updateContact); the tab shows it when the main screen comes back.
 */
public class NewContact extends ActionBarActivity {

    EditText name;
    EditText phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contact);
        setTitle(R.string.menu_new_contact);
        name = (EditText) findViewById(R.id.new_contact_name);
        phone = (EditText) findViewById(R.id.new_contact_phone);
        findViewById(R.id.new_contact_save).setOnClickListener(new NewContactSaveListener(this));
    }
}
