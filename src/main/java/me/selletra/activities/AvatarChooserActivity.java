package me.selletra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import me.selletra.R;
import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.ImageItem;

/**
 * Lets the user choose a new avatar. It is opened with the current avatar index as the extra
 * "my_avatar"; ProfileView starts it for result 2312 and reads the chosen index from the result's
 * "avatar" extra. The spinner lists the avatars others in the user's chats wear first
 * (AvatarSyncRunnable), then the rest; a free one is saved for anyone, the others need super
 * powers (AppUtils.getAvatarResource; cloud changeAvatar checks again).
 */
public class AvatarChooserActivity extends ActionBarActivity implements UserCallback {

    ParseUser currentUser;
    ChatDatabase store;
    final List<Integer> avatarIds = new ArrayList<Integer>();
    int selectedAvatar;
    /** The avatar saved on the server here, 0 while none was. */
    int savedAvatar;

    Spinner avatarSpinner;
    Button saveButton;
    private Button superPowersButton;
    private ImageView previewView;
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_chooser);
        currentUser = AppUtils.getCurrentUser(getApplicationContext());
        if (currentUser == null) {
            finish();
            return;
        }
        store = ChatDatabase.getInstance(this);
        selectedAvatar = getIntent().getIntExtra("my_avatar", AppUtils.getAvatarIndex(currentUser));

        avatarSpinner = (Spinner) findViewById(R.id.avatar_spinner);
        saveButton = (Button) findViewById(R.id.avatar_save);
        superPowersButton = (Button) findViewById(R.id.avatar_super_powers);
        previewView = (ImageView) findViewById(R.id.avatar_preview);
        infoText = (TextView) findViewById(R.id.avatar_info);
        saveButton.setOnClickListener(new AvatarSaveClickListener(this));
        superPowersButton.setOnClickListener(new AvatarSuperPowersListener(this));
        previewAvatar(selectedAvatar);

        new AvatarSyncRunnable(this).run();
        showAvatars();
    }

    private void showAvatars() {
        List<Integer> order = new ArrayList<Integer>(avatarIds);
        for (int index = 1; index <= AppUtils.LAST_AVATAR; index++) {
            if (!order.contains(index)) {
                order.add(index);
            }
        }
        List<ImageItem> items = new ArrayList<ImageItem>();
        int selection = 0;
        for (int index : order) {
            if (index < 1) {
                continue;
            }
            if (index == selectedAvatar) {
                selection = items.size();
            }
            items.add(new ImageItem(AppUtils.getAvatarBitmap(index, getApplicationContext(), 0.3f), index));
        }
        ArrayAdapter<ImageItem> adapter = new ArrayAdapter<ImageItem>(this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        avatarSpinner.setAdapter(adapter);
        avatarSpinner.setSelection(selection);
        avatarSpinner.setOnItemSelectedListener(new AvatarSpinnerListener(this));
    }

    /**
     * Shows the avatar and what choosing it takes: the save button where the user may have it,
     * else the way to super powers.
     */
    void previewAvatar(int index) {
        selectedAvatar = index;
        previewView.setImageBitmap(AppUtils.getAvatarBitmap(index, getApplicationContext(), 1f));
        int required = AppUtils.getAvatarResource(index);
        boolean superPowers = currentUser.getBoolean("isVIP")
                && !AppUtils.isSuperPowersExpired(currentUser, this);
        boolean allowed = required == 0 || superPowers;
        String requirements = getString(R.string.REQUIREMENTS) + ": ";
        String karma = getString(R.string.KARMASIGN) + required;
        if (index == AppUtils.getAvatarIndex(currentUser)) {
            infoText.setText(getString(R.string.AVATAR_CURRENT));
            allowed = false;
        } else if (required == 0) {
            infoText.setText(getString(R.string.AVATAR_FREE));
        } else if (superPowers) {
            infoText.setText(getString(R.string.UNLOCKED) + ". " + requirements + karma);
        } else {
            infoText.setText(getString(R.string.LOCKED) + ". " + requirements
                    + getString(R.string.SUPER_POWERS) + " +" + karma);
        }
        saveButton.setVisibility(allowed ? View.VISIBLE : View.GONE);
        superPowersButton.setVisibility(required == 0 || superPowers ? View.GONE : View.VISIBLE);
    }

    /** The user read again after a save (AvatarSaveCallback) or a visit to super powers. */
    @Override
    public void setCurrentUser(ParseUser user) {
        currentUser = user;
        previewAvatar(selectedAvatar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 917) {
            AppUtils.refreshUser(this, this);
        }
    }

    @Override
    public void onBackPressed() {
        if (savedAvatar != 0) {
            setResult(RESULT_OK, new Intent().putExtra("avatar", savedAvatar));
        }
        super.onBackPressed();
    }
}
