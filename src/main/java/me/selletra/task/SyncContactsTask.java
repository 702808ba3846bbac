/*
 * Builds two parallel lists from the provider's phone rows, sorted by display name, where names[i]
 * belongs with phones[i], then passes both and the owner's stored contact row to saveContacts.
 * Reading and saving sit in separate try blocks: a refused query ends the task quietly, while a
 * failed save is also sent to reportException.
 */
package me.selletra.task;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.util.ArrayList;

import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;

/**
 * Copies the device address book (names and phone numbers) into the local adressbook row of the
 * owner, off the UI thread. Contacts already stored for the owner, such as ones added in the app,
 * are kept after the device ones. Without the contacts permission nothing changes.
 */
public class SyncContactsTask extends AsyncTask<Void, Void, Void> {

    private final String userId;
    private final Context context;
    /**
     * Used only for reportException.
     */
    private final Activity activity;

    public SyncContactsTask(String userId, Context context, Activity activity) {
        this.userId = userId;
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> phones = new ArrayList<>();
        Cursor c;
        try {
            c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " asc");
        } catch (SecurityException e) {
            // Without the contacts permission the query throws SecurityException, and the task
            // returns before touching the database.
            e.printStackTrace();
            return null;
        }
        // A provider can hand back a null cursor; then nothing is copied.
        if (c == null) {
            return null;
        }
        try {
            while (c.moveToNext()) {
                String name = c.getString(0);
                String phone = c.getString(1);
                // Rows without a number are skipped, and a nameless row uses its number as the
                // name, so both lists keep the same length.
                if (phone != null) {
                    names.add(name != null ? name : phone);
                    phones.add(phone);
                }
            }
        } finally {
            // In finally, so the cursor is closed even if reading throws.
            c.close();
        }
        try {
            ChatDatabase db = ChatDatabase.getInstance(context);
            db.saveContacts(userId, names, phones, db.getContact(userId));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportException(e, activity);
        }
        return null;
    }
}
