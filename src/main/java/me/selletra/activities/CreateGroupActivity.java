/*
 * Builds the member list from the current user's locally stored profiles and turns the checked
 * rows back into user ids when the group is created. List rows and contacts share one order, so
 * row i always stands for contacts.get(i), and createGroup relies on that index match. The create
 * button starts disabled and only the rules checkbox listener enables it. Its click listener then
 * calls createGroup, which shows progress before making the background cloud call.
 */
package me.selletra.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.ContactSource;

/**
 * Creates a group chat: the user picks members among the app contacts, names the group and
 * accepts the group rules (GroupRulesClickListener shows them; the create button stays off until
 * the box is checked, EnableOnCheckListener). The server makes the group with the user as its
 * admin (cloud "createGroupChat"), and GroupCreatedCallback opens it.
 */
public class CreateGroupActivity extends AppCompatActivity {

    ParseUser currentUser;
    EditText groupNameInput;
    Button createButton;
    private ListView contactList;
    /** The app contacts of the store (ContactSource userId). */
    private List contacts = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        this.currentUser = AppUtils.getCurrentUser(getApplicationContext());
        this.groupNameInput = (EditText) findViewById(R.id.groupName);
        this.createButton = (Button) findViewById(R.id.createGroup);
        this.createButton.setEnabled(false);
        this.createButton.setOnClickListener(new CreateGroupClickListener(this));
        ((CheckBox) findViewById(R.id.acceptGroupRules)).setOnCheckedChangeListener(new EnableOnCheckListener(this));
        findViewById(R.id.groupRules).setOnClickListener(new GroupRulesClickListener(this));

        List<String> names = new ArrayList<String>();
        // Without a signed-in user, contacts stays the empty list from its initializer, so the
        // list shows no rows and createGroup sends an empty member list.
        if (this.currentUser != null) {
            this.contacts = ChatDatabase.getInstance(this).getProfiles(this.currentUser.getObjectId());
            for (Object contact : this.contacts) {
                names.add(((ContactSource) contact).getDisplayName());
            }
        }
        this.contactList = (ListView) findViewById(R.id.groupMembers);
        // Multiple choice mode is what makes getCheckedItemPositions in createGroup return the
        // ticked rows.
        this.contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.contactList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_multiple_choice, names));
    }

    /** The group with this name and the checked contacts as members. */
    void createGroup(String name) {
        List<String> members = new ArrayList<String>();
        SparseBooleanArray checked = this.contactList.getCheckedItemPositions();
        // Positions absent from the sparse array read as false, so unchecked rows are skipped; for
        // example, with rows 0 and 2 checked out of three contacts, members gets the user ids of
        // contacts 0 and 2.
        for (int i = 0; i < this.contacts.size(); i++) {
            if (checked.get(i)) {
                members.add(((ContactSource) this.contacts.get(i)).getUserId());
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("members", members);
        // Progress is shown here; nothing in this method hides it again.
        AppUtils.showProgress(this);
        ParseCloud.callFunctionInBackground("createGroupChat", params, new GroupCreatedCallback(this));
    }
}
