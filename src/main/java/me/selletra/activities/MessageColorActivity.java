/*
 * Lets the user choose the color of their messages from a grid, with a text and two buttons that
 * say whether a choice is locked behind super powers and karma. onCreate only sets the layout.
 * Each onResume takes the cached user and builds the views, or calls AppUtils.loadUser, with
 * setCurrentUser as the UserCallback method that builds them. setupViews fills the grid, attaches
 * the item, buy and save listeners, marks the stored color and sets the explanation text.
 * saveColor writes selectedColor to the user's "color" field and saves it in the background.
 */
package me.selletra.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import me.selletra.R;
import me.selletra.adapters.ColorPickerAdapter;
import me.selletra.callbacks.UserCallback;
import me.selletra.controller.AppUtils;
import me.selletra.model.NamedToggle;

public class MessageColorActivity extends AppCompatActivity implements UserCallback {
    private GridView colorGrid;
    private TextView colorText;
    ParseUser user;
    private Button buyButton;
    private Button selectColorButton;
    ColorPickerAdapter colorAdapter;
    int selectedColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_color);
    }

    @Override
    public void setCurrentUser(ParseUser user) {
        // setupViews needs a non-null user, because markCurrentColor and updateColorState read its
        // fields.
        this.user = user;
        this.setupViews();
    }


    /**
     * Runs on every resume, so the adapter and listeners are rebuilt each time from a new
     * AppUtils.loadColors call.
     */
    final void setupViews() {
        this.colorGrid = (GridView) this.findViewById(R.id.gridview);
        this.colorText = (TextView) this.findViewById(R.id.color_text);
        this.buyButton = (Button) this.findViewById(R.id.buySuperPowers);
        this.selectColorButton = (Button) this.findViewById(R.id.select_color);
        List<NamedToggle> colors = AppUtils.loadColors(this);
        List<NamedToggle> clone = new ArrayList<NamedToggle>();
        clone.addAll(colors);
        // The first loaded entry is removed from a copy, leaving the loaded list itself unchanged;
        // grid position i therefore holds stored color i + 1, and loadColors must return at least
        // one entry.
        clone.remove(0);
        this.colorAdapter = new ColorPickerAdapter(this, clone);
        this.colorGrid.setAdapter(this.colorAdapter);
        this.colorGrid.setOnItemClickListener(new MessageColorItemClickListener(this));
        this.buyButton.setOnClickListener(new OpenSuperPowersListener(this));
        this.selectColorButton.setOnClickListener(new MessageColorSaveClickListener(this));
        this.markCurrentColor();
    }

    private void markCurrentColor() {
        // A stored color of 0 marks no entry but still reaches updateColorState.
        int currentColor = user.getInt("color");
        List<NamedToggle> colors = this.colorAdapter.getColors();
        // Only stored values from 1 to size are marked. Index currentColor - 1 compensates for the
        // dropped first entry. For example, color 3 marks list item 2.
        if ((currentColor != 0) && (currentColor <= colors.size())) {
            NamedToggle curColor = this.colorAdapter.getColors().get(currentColor - 1);
            curColor.setEnabled(true);
            this.colorAdapter.notifyDataSetChanged();
        }
        this.updateColorState(currentColor);
    }

    final void saveColor() {
        // A progress indicator is shown before the background save, and SaveSettingsCallback gets
        // the activity for when the save finishes.
        AppUtils.showProgress(this);
        user.put("color", this.selectedColor);
        user.saveInBackground(new SaveSettingsCallback(this));
    }

    /**
     * position is compared with the stored 1-based color value, so callers pass that numbering, as
     * markCurrentColor does.
     */
    void updateColorState(int position) {
        List<NamedToggle> colors = this.colorAdapter.getColors();
        boolean superPowers = user.getBoolean("isVIP");
        boolean colorChosen = false;
        int currentColor = user.getInt("color");
        // colorChosen becomes true when any toggle in the adapter is enabled; when none is, the
        // initial "press any" state is shown.
        for (NamedToggle toggle : colors) {
            if (toggle.isEnabled()) {
                colorChosen = true;
                break;
            }
        }
        String requirements = getString(R.string.REQUIREMENTS);
        String locked = getString(R.string.LOCKED);
        String superPwText = getString(R.string.SUPER_POWERS);
        String karma = getString(R.string.KARMASIGN);
        String select = getString(R.string.SELECT_FOR);
        String unlocked = getString(R.string.UNLOCKED);
        String current = getString(R.string.COLOR_CURRENT);
        String swipe = getString(R.string.COLOR_SWIPE);
        if (colorChosen) {
            this.colorText.setTextColor(this.getResources().getColor(R.color.golden));
            // Example: VIP false, stored color 3, position 3. Both buttons are hidden, then the
            // buy button appears with the super-powers requirement text. With VIP true the text
            // names the current color and the swipe hint, in white.
            if ((currentColor != 0) && (currentColor == position)) { //chosen color is selected
                this.buyButton.setVisibility(View.GONE);
                this.selectColorButton.setVisibility(View.GONE);
                this.colorText.setText(current + ". " + swipe + ".");
                this.colorText.setTextColor(this.getResources().getColor(R.color.white));
                if (!superPowers) { //show buy option
                    this.buyButton.setVisibility(View.VISIBLE);
                    this.colorText.setText(requirements + ": " + superPwText + ".");
                }
            } else { //chosen color is yet to be selected
                // Example: position 5, stored color 3, VIP true. Only the select button shows,
                // labelled with the select text, the karma sign and 500.
                if (superPowers) { //show "choose this color" button
                    this.buyButton.setVisibility(View.GONE);
                    this.selectColorButton.setVisibility(View.VISIBLE);
                    this.selectColorButton.setText(select + " " + karma + "500");
                    this.colorText.setText(unlocked + ". " + requirements + ": " + karma + "500");
                } else { //show "make karma and buy super powers" button
                    this.buyButton.setVisibility(View.VISIBLE);
                    this.selectColorButton.setVisibility(View.GONE);
                    this.colorText.setText(locked + ". " + requirements + ": "
                            + superPwText + " +" + karma + "500");
                }
            }
        } else { //initial color chooser state
            this.buyButton.setVisibility(View.GONE);
            this.selectColorButton.setVisibility(View.GONE);
            this.colorText.setTextColor(this.getResources().getColor(R.color.white));
            this.colorText.setText(this.getString(R.string.COLOR_PRESS_ANY));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message_color_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        switch (id) {
            // Only the info item is handled here, and every item still goes on to super.
            case R.id.info:
                this.openColorTutorial();
                break;
            default:
        }

        return super.onOptionsItemSelected(item);
    }

    private void openColorTutorial() {
        String lang = AppUtils.getLanguageCode();
        // Opens the colors anchor of the tutorial page for the current language.
        String url = "http://messenger.example/" + lang + "/tutorial.htm#colors";
        AppUtils.openUrl(url, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user is re-read on each resume so the views follow the latest cached user; when none
        // is cached, loadUser receives this activity as its UserCallback.
        this.user = AppUtils.getCurrentUser(this);
        if (this.user != null) {
            this.setupViews();
        } else {
            AppUtils.loadUser(this);
        }
    }
}
