/*
 * Edits the signed-in user's profile: onCreate binds the views and listeners, then reads the
 * stored profile on a new thread, and onProfileLoaded moves to the UI thread for the refresh.
 * characterProfile is the shared state: the gender listeners change it in place, and saveProfile
 * copies it and the typed name to the user before a background save. The save button runs
 * onActionClick, which sends the user to the date picker or the restriction dialog unless the
 * stored flag, ageChanged and the age allow the save. showMode keeps the two mode fields and the
 * visibility of five views in step.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.Calendar;

import me.selletra.R;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.CharacterProfile;

/**
 * The editor of the logged-in user's own profile. ProfileView opens it with the extras "userId",
 * "avatar" and, when a single field was tapped, "clicked" (e.g. "profilename"). Name, gender (the
 * male and female buttons) and age are saved to the user and the local store; the first save asks
 * for the birth date, and an age under 13 is refused. The age bar shows once age editing is enabled,
 * the languages and message colour entries in the extended mode.
 */
public class Profile extends ActionBarActivity {

    ChatDatabase database;
    ParseUser user;
    String profileId;
    /**
     * The "clicked" extra; null when ProfileView opened the whole editor rather than one field.
     */
    String source;
    int avatar;
    /**
     * The profile being edited; listeners change it in place and saveProfile reads it, so nothing
     * reaches the server before a save.
     */
    CharacterProfile characterProfile;
    /**
     * Checked by onActionClick: once true, the date picker is skipped even before an age was ever
     * saved.
     */
    boolean ageChanged;
    /**
     * Both fields mirror the last showMode call.
     */
    boolean modeEnabled;
    boolean modeExtended;

    EditText nameText;
    TextView ageText;
    SeekBar ageSeekBar;
    private ImageView avatarView;
    private Button maleButton;
    private Button femaleButton;
    private View enableButton;
    private View basicButton;
    private View extendButton;
    private View extraPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        database = ChatDatabase.getInstance(this);
        user = AppUtils.getCurrentUser(getApplicationContext());
        // Without a signed-in user there is nothing to edit, so the screen closes before any view
        // or thread is set up.
        if (user == null) {
            finish();
            return;
        }
        profileId = getIntent().getStringExtra("userId");
        avatar = getIntent().getIntExtra("avatar", 0);
        source = getIntent().getStringExtra("clicked");

        nameText = (EditText) findViewById(R.id.profile_name);
        ageText = (TextView) findViewById(R.id.profile_age);
        ageSeekBar = (SeekBar) findViewById(R.id.profile_age_bar);
        avatarView = (ImageView) findViewById(R.id.profile_avatar);
        maleButton = (Button) findViewById(R.id.profile_male);
        femaleButton = (Button) findViewById(R.id.profile_female);
        enableButton = findViewById(R.id.profile_edit_age);
        basicButton = findViewById(R.id.profile_less);
        extendButton = findViewById(R.id.profile_more);
        extraPanel = findViewById(R.id.profile_extra);

        ageSeekBar.setOnSeekBarChangeListener(new AgeSeekBarListener(this));
        maleButton.setOnClickListener(new ProfileMaleClickListener(this));
        femaleButton.setOnClickListener(new ProfileFemaleClickListener(this));
        enableButton.setOnClickListener(new ProfileEditAgeClickListener(this));
        basicButton.setOnClickListener(new ProfileLessClickListener(this));
        extendButton.setOnClickListener(new ProfileMoreClickListener(this));
        findViewById(R.id.profile_save).setOnClickListener(new ProfileActionClickListener(this));
        findViewById(R.id.profile_done).setOnClickListener(new ProfileAltActionClickListener(this));
        findViewById(R.id.profile_languages).setOnClickListener(new OpenLanguagesClickListener(this));
        findViewById(R.id.profile_message_color).setOnClickListener(new OpenMessageColorClickListener(this));

        // The store is read off the UI thread; its result comes back through onProfileLoaded.
        new Thread(new LoadProfileRunnable(this)).start();
    }

    /**
     * The stored profile has been read (LoadProfileRunnable, off the UI thread); without one the
     * user's own fields stand in.
     */
    void onProfileLoaded() {
        // The check uses the user id, so a row from the store without one is treated like no row
        // at all.
        if (characterProfile.getUserId() == null) {
            characterProfile = AppUtils.profileFromUser(user);
        }
        // This runs on the loading thread, and views may only be changed on the UI thread.
        runOnUiThread(new RefreshProfileRunnable(this));
    }

    /**
     * Save: the first time the birth date is asked for (BirthDateSetListener checks it), else the
     * age must be over 12, as there.
     */
    void onActionClick() {
        // The flag is kept per user, e.g. id "abc" reads "ageset_abc"; a missing key counts as not
        // set.
        boolean ageSet = getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getBoolean("ageset_" + user.getObjectId(), false);
        // Traces: a first save with no age change opens the picker; age 12 opens the restriction
        // dialog; age 13 saves.
        if (!ageSet && !ageChanged) {
            showDatePicker();
        } else if (characterProfile.getAge() > 12) {
            saveProfile();
        } else {
            showAgeRestrictionDialog();
        }
    }

    void saveProfile() {
        String name = nameText.getText().toString().trim();
        characterProfile.setName(name);
        // The id is stamped so that a profile stored from this one passes onProfileLoaded's id
        // check.
        characterProfile.setUserId(user.getObjectId());
        user.put("profileName", name);
        user.put("age", characterProfile.getAge());
        user.put("female", characterProfile.isFemale());
        // commit() writes before the network save starts, so the flag is set even if that save
        // fails.
        getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("ever_edited_profile", true).commit();
        AppUtils.showProgress(this);
        user.saveInBackground(new SaveProfileCallback(this));
    }

    void showDatePicker() {
        Calendar today = Calendar.getInstance();
        // An age of 0 or less falls back to 18; e.g. age 25 opens the picker on today's day and
        // month, 25 years back.
        int age = characterProfile.getAge() > 0 ? characterProfile.getAge() : 18;
        new DatePickerDialog(this, new BirthDateSetListener(this), today.get(Calendar.YEAR) - age,
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    void showAgeRestrictionDialog() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.logo)
                .setTitle(getString(R.string.AGE_RESTRICTION))
                .setMessage(getString(R.string.AGE_RESTRICTION_TEXT))
                .setPositiveButton(getString(R.string.OK), new ReopenDatePickerListener(this))
                .setNeutralButton(getString(R.string.USER_AGREEMENT), new OpenUserAgreementListener(this))
                .setNegativeButton(getString(R.string.CANCEL), new DialogCancelListener(this))
                .show();
    }

    /** Male chosen. */
    void showMaleState() {
        showGender(maleButton, femaleButton);
    }

    /** Female chosen. */
    void showFemaleState() {
        showGender(femaleButton, maleButton);
    }

    /**
     * Selected state and colour change together, so the chosen button is both marked and
     * highlighted.
     */
    private void showGender(Button chosen, Button other) {
        chosen.setSelected(true);
        chosen.setBackgroundColor(getResources().getColor(R.color.light_blue));
        other.setSelected(false);
        other.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    void showBasicMode() {
        showMode(false, false);
    }

    void showEnabledMode() {
        showMode(true, false);
    }

    void showExtendedMode() {
        showMode(true, true);
    }

    /**
     * Basic: bar hidden, enable and more shown. Enabled: bar, less and more shown, enable hidden.
     * Extended: bar, less and the extra panel shown, enable and more hidden.
     */
    private void showMode(boolean enabled, boolean extended) {
        modeEnabled = enabled;
        modeExtended = extended;
        ageSeekBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        enableButton.setVisibility(enabled ? View.GONE : View.VISIBLE);
        basicButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        extendButton.setVisibility(extended ? View.GONE : View.VISIBLE);
        extraPanel.setVisibility(extended ? View.VISIBLE : View.GONE);
    }

    void setAvatar(int index) {
        // Index 7 loads raw resource "_7" at scale 1; an index with no resource gives null and the
        // image is cleared.
        avatarView.setImageBitmap(AppUtils.getAvatarBitmap(index, getApplicationContext(), 1f));
    }
}
