package me.selletra.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;

/**
 * Adds a contact, a name and a phone number, to the user's address book as the contacts tab keeps
 * it (ChatDatabase.updateContact); the tab shows it when the main screen comes back.
 */
public class NewContact extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_contact);
        setTitle(R.string.menu_new_contact);
        final EditText name = (EditText) findViewById(R.id.new_contact_name);
        final EditText phone = (EditText) findViewById(R.id.new_contact_phone);
        findViewById(R.id.new_contact_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatDatabase.getInstance(NewContact.this).updateContact(
                        AppUtils.getCurrentUser(getApplicationContext()).getUsername(),
                        name.getText().toString().trim(), phone.getText().toString());
                finish();
            }
        });
    }
}
