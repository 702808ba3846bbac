/*
 * Drives phone-number login and sign-up for the app, backed by Parse users. onCreate builds the
 * country list, picks a default country, restores the saved number and may auto-login with stored
 * credentials. attemptLogin normalises and checks the number, then logIn hands off to a Parse
 * callback, which ends in onLoginSuccess (or signUp). onLoginSuccess stores the country, registers
 * the device on manual logins, sets up the profile, and saveCredentialsAndOpenMain persists
 * credentials before MainSliderActivity opens. currentCountry, countries and currentUser are
 * shared across these steps, so currentCountry must be set before any login call.
 */
package me.selletra.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.adapters.CountryAdapter;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.controller.IpLookupStarter;
import me.selletra.model.CharacterProfile;
import me.selletra.model.CountryItem;

public class LoginActivity extends ActionBarActivity {
	protected TextView anonymityLink;
	protected TextView supportLink;
	protected EditText countryCodeField;
	protected EditText phoneField;
	boolean usernameCleared;
	protected EditText passwordField;
	TextWatcher phoneTextWatcher;
	private SharedPreferences prefs;
	private Tracker gaTracker;
	private CountryItem currentCountry;
	/**
	 * Country picker entries in display order, built once by loadCountries; the same country can
	 * appear more than once.
	 */
	private List countries;
	private ChatDatabase db;
	private ParseUser currentUser;
	private PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
	boolean sentSms;
	/**
	 * Set to 0 and 2 in onCreate.
	 */
	int wrongPasswordCount;
	int wrongPasswordLimit;
	/**
	 * Registered in onResume and unregistered in onDestroy; it is expected to feed SMS codes into
	 * handleSmsIntent.
	 */
	BroadcastReceiver smsReceiver = new LoginReceiver(this);
	/**
	 * Records whether signUp replaced the user's password with a generated one.
	 */
	boolean password_generated;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		try {
			getSupportActionBar().setTitle(R.string.LOGIN_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run before loadCountries, which reads the stored country through its own
		// getSharedPreferences call.
		prefs = getSharedPreferences("prefs", MODE_PRIVATE);

		db = ChatDatabase.getInstance(this);
		sentSms = false;
		wrongPasswordCount = 0;
		wrongPasswordLimit = 2;
		gaTracker = ((MainApplication) getApplication()).getTracker();
		gaTracker.setScreenName("login screen");
		gaTracker.send(new HitBuilders.ScreenViewBuilder().build());

		anonymityLink = (TextView) findViewById(R.id.anonimity);
		supportLink = (TextView) findViewById(R.id.support);

		countryCodeField = (EditText) findViewById(R.id.country_code);
		phoneField = (EditText) findViewById(R.id.loginUserNameTextField);
		passwordField = (EditText) findViewById(R.id.passwordField);
		phoneField.setText("");
		// Kept disabled until loadCountries finishes and re-enables it, so the picker never opens
		// over a half-built list.
		countryCodeField.setEnabled(false);

		countryCodeField.setOnClickListener(new CountryPickerClickListener(this));

		anonymityLink.setOnClickListener(new OpenAboutPageClickListener(this));

		supportLink.setOnClickListener(new OpenSupportPageClickListener(this));
		// Country selection precedence: network ISO, then the stored "country" pref, then the
		// "country" intent extra below, each overriding the last.
		loadCountries();

		boolean autologin = prefs.getBoolean("autologin", false);

		String username = prefs.getString("username", "");
		String password = prefs.getString("password", "");
		boolean alwaysLogin = prefs.getBoolean("alwayslogin", false);
		String cc = getIntent().getStringExtra("country");
		if (cc!=null && !cc.isEmpty() && countries!=null && !countries.isEmpty() ){
			for(Object c:countries){
				CountryItem cntr=(CountryItem)c; 
				// Matches by substring, so the first list entry whose name contains the extra
				// wins; the list starts with the current country.
				if(cntr.getName().contains(cc)){
					AppUtils.selectedCountry=cntr.getName();

					setSelectedCountry(cntr);
					break;
				}
			}
		}
		// Auto-login opens the main screen and finishes this activity at once; the login itself
		// finishes in the background.
		if (autologin && !username.isEmpty() && !password.isEmpty() && !alwaysLogin) {
			openMainAfterAutoLogin(username, password);
		}

		if (!username.isEmpty()) {
			// The field holds flag plus "  " plus prefix, so it is cleaned before comparing; a
			// stored full number starting with that code is shown without it.
			String my_cc = AppUtils.cleanNumber(countryCodeField.getText().toString());

			String localNumber = AppUtils.cleanNumber(username);

			if (localNumber.startsWith(my_cc)) {
				localNumber = localNumber.substring(my_cc.length(),
						localNumber.length());
			}

			phoneField.setText(localNumber);
		}

		phoneField.setOnClickListener(new ClearFieldClickListener(this));

		phoneTextWatcher = new PhoneTextWatcher(this);
		// Called before the watcher is attached so this first reformat does not fire it.
		applyCountryPrefix();
		String text = phoneField.getText().toString();
		if (text != null && text.isEmpty())
			phoneField.requestFocus();
		
		phoneField.addTextChangedListener(phoneTextWatcher);
		onNewIntent(getIntent());
	}

	/**
	 * Formats the local part by joining it to the country prefix, formatting the whole number,
	 * then cutting the prefix off again. If the formatted text no longer starts with the prefix,
	 * it is left whole. Does nothing when no country is selected.
	 */
	final void applyCountryPrefix() {
		if (currentCountry != null) {
			String text = phoneField.getText().toString();
			String prefix = currentCountry.getPrefix();
			String formatedNumber = formatNumber(prefix + text, currentCountry.getIso());
			if (formatedNumber.startsWith(prefix)) {
				formatedNumber = formatedNumber.substring(prefix.length(),
						formatedNumber.length());
			}
			phoneField.setText(formatedNumber);
			phoneField.setSelection(formatedNumber.length());
		}
	}

	private String formatNumber(String numberStr, String iso) {
		String result = numberStr;
		// Only strings of 6 to 19 characters with a real country ISO are parsed; "UN" marks the
		// no-code entry.
		if (result != null && !result.isEmpty() && !iso.equals("UN") && result.length() > 5 && result.length() < 20) {
			try {
				Phonenumber.PhoneNumber number = phoneUtil.parse(result, iso);

				// Numbers the library rejects come back unchanged, so formatting never alters
				// invalid input.
				if (phoneUtil.isValidNumber(number)) {
					result = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.logError("EXC012 phone number format:" + result, this);
			}
		}
		return result;
	}

	final void showPasswordSentDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setIcon(R.mipmap.logo);
		dialog.setTitle(getString(R.string.PASSWORD_SENT_ALERT));
		dialog.setMessage(getString(R.string.PASSWORD_SENT_TEXT));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.OK),
				new LoginDialogCancelListener(this));
		dialog.show();
	}

	final void openSupportPage() {
		String url = "http://messenger.example/" + AppUtils.getLanguageCode() + "/tutorial.htm#support";
		AppUtils.openUrl(url, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * The Parse callback receives automatic_login true, so onLoginSuccess skips device
	 * registration and credential saving for this path.
	 */
	private void openMainAfterAutoLogin(String phoneno, String password) {
		Intent intent = new Intent(this, MainSliderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		finish();
		logIn(phoneno, password, true);
	}

	private void attemptLogin() {

		String phoneno = phoneField.getText().toString();

		// Requires currentCountry to be non-null; loadCountries normally guarantees one.
		String cc = currentCountry.getPrefix();

		String password = passwordField.getText().toString();

		String fullPhoneno = AppUtils.cleanNumber(cc + phoneno);
		// Leading zeros are removed after joining prefix and number; e.g. "00123456789" becomes
		// "123456789".
		while (fullPhoneno.startsWith("0")) {
			fullPhoneno = fullPhoneno.substring(1, fullPhoneno.length());
		}

		boolean phoneno_correct = true;

		// Accepted lengths are 8 to 14 digits after cleaning; the two checks cannot both fail, so
		// at most one alert shows.
		if (fullPhoneno.length() > 14) {
			phoneno_correct = false;
			AppUtils.showAlert(this, getString(R.string.INCORRECT_NUMBER),
					2);
		}
		if (fullPhoneno.length() < 8) {
			phoneno_correct = false;
			AppUtils.showAlert(this, getString(R.string.INCORRECT_NUMBER),
					2);
		}
		// "accounts" is the list saveCredentialsAndOpenMain appends to after each manual login.
		List phonenos_at_device = AppUtils.parseList(prefs
				.getString("accounts", ""));
		if (phonenos_at_device != null && !phonenos_at_device.isEmpty()) {
			if (!phonenos_at_device.contains(fullPhoneno)) {
				// A device that already holds two accounts may not log in with a new number
				if (phonenos_at_device.size() >= 2) {
					phoneno_correct = false;
					// The first stored account is put back into the form so the user sees which
					// number this device uses.
					String accountphone = (String) phonenos_at_device.get(0);

					if (countries != null && !countries.isEmpty()) {
						for (Object item : countries) {
							try {
								CountryItem country = (CountryItem) item;
								// Drops the prefix's first character; e.g. prefix "+7" gives "7",
								// and stored "79001234567" shows as "9001234567". The empty prefix
								// of the no-code entry makes substring throw, which the catch
								// skips.
								String cd = country.getPrefix().substring(1,
										country.getPrefix().length());
								// The first country in list order whose code starts the stored
								// number wins, not necessarily the longest match.
								if (accountphone.startsWith(cd)) {
									accountphone = accountphone.substring(
											cd.length(),
											accountphone.length());
									setSelectedCountry(country);
									phoneField.setText(accountphone);
									AppUtils
											.showAlert(
													this,
													getString(R.string.STICK_TO_ONE_ACCOUNT),
													3);
									break;

								}
							} catch (Exception e) {
								e.printStackTrace();
								continue;
							}
						}
					}
				}
			}
		}

		if (phoneno_correct) {
			AppUtils.selectedCountry = currentCountry.getName();
			AppUtils.showProgress(this);
			logIn(fullPhoneno, password, false);

		}
	}

	/**
	 * True only for a non-empty password that is not an all-numeric string shorter than 6 and does
	 * not begin with "12345" when longer than 5. E.g. "1234" and "123456" fail, "abc" and "654321"
	 * pass.
	 */
	final boolean isValidPassword(String pass) {
		return pass!=null &&
		( pass==null || !pass.isEmpty())	&& (pass==null || pass.isEmpty() || !AppUtils.isNumeric(pass) || pass.length()>=6 ) &&
		(pass==null || pass.length()<=5 || !pass.startsWith("12345"));
	}

	final void logIn(String phoneno, String password,
			final boolean automatic_login) {
		AppUtils.showProgress(this);
		// Stored before the async login so callbacks see the chosen country.
		AppUtils.selectedCountry = currentCountry.getName();
		ParseUser.logInInBackground(phoneno, password, new LoginCallback(
				this, password, phoneno, automatic_login));
	}

	final void signUp(String phone, String password) {

		String referer = getApplicationContext()
				.getSharedPreferences("prefs", MODE_PRIVATE).getString(
						"referrer", "default");

		String language = AppUtils.getLanguageCode();

		String country = currentCountry.getName();
		// Parse stores the no-code choice as "UN"; onLoginSuccess maps it back to "NO CODE" for
		// the prefs.
		if (country.equals("NO CODE"))
			country = "UN";

		if (!isValidPassword(password)) {
			// Weak or empty passwords are replaced by a random six-digit one instead of being
			// rejected.
			password = generatePassword();
			password_generated = true;
		}

		else
			password_generated = false;

		ParseUser user = new ParseUser();

		user.setUsername(phone);
		user.setPassword(password);

		user.put("lang", language);

		user.put("country", country);

		user.signUpInBackground(new SignUpDoneCallback(this, phone, password,
				referer));
	}

	final String generatePassword() {
		// nextInt(900000) gives 0..899999; adding 100000 yields 100000..999999, always six digits.
		return String.valueOf(new SecureRandom().nextInt(900000) + 100000);
	}

	final void showWrongPasswordDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setIcon(R.mipmap.logo);
		dialog.setTitle(getString(R.string.WRONG_PASSWORD));
		dialog.setMessage(getString(R.string.WRONG_PASSWORD_TEXT));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.TRY_AGAIN),
				new CancelClickListener(this));
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.FORGOT_PASSWORD),
				new ForgotPasswordClickListener(this));
		dialog.show();
	}

	final void onLoginSuccess(final ParseUser user, String username,
			String password, boolean automatic_login, boolean profile_is_new) {

		// currentUser is re-read after saving because registerDevice and the profile steps below
		// depend on it.
		AppUtils.saveUser(user);

		currentUser = AppUtils.getCurrentUser(getApplicationContext());
		AppUtils.registerInstallation(this);
		if (currentUser.has("country")) {
			String country = currentUser.getString("country");
			getSharedPreferences("prefs", MODE_PRIVATE)
					.edit()
					.putString("country",
							country.equals("UN") ? "NO CODE" : country)
					.commit();
		}

		// Device registration needs currentUser, which is set just above.
		if (!automatic_login)
			startDeviceRegistration();
		AppUtils.loadProfile(currentUser.getObjectId(), this, null, profile_is_new);
		// A new profile is saved locally with age 0; an existing one is marked as edited, and as
		// age-set unless its name is "Anonymous".
		if (profile_is_new) {
			CharacterProfile profile = AppUtils
					.profileFromUser(currentUser);
			profile.setAge(0);
			db.saveProfile(profile, currentUser.getObjectId());
		} else {
			SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(
					"prefs", Context.MODE_PRIVATE).edit();
			String profile_name = currentUser.getString("profileName");
			if (profile_name != null && !profile_name.equals("Anonymous"))

				editor.putBoolean("ageset_" + currentUser.getObjectId(), true);
			editor.putBoolean("ever_edited_profile", true);
			editor.commit();
		}

		if (!automatic_login) {
			// This finishes the activity, but the two database calls below still run in this same
			// call.
			saveCredentialsAndOpenMain(username, password, profile_is_new);
		}
		db.addUser(currentUser.getObjectId());
		db.startCleanupTask(currentUser.getObjectId());

		return;
	}

	final void saveCredentialsAndOpenMain(String phoneno,
			String password, boolean profile_is_new) {
		AppUtils.hideProgress(this);

		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("prefs",
				Context.MODE_PRIVATE).edit();
		// Resets the SMS counter and enables auto-login for the next launch of onCreate.
		editor.putInt("sentSms", 0);
		editor.putBoolean("autologin", true);

		editor.putString("username", phoneno);
		editor.putString("password", password);
		List phonenos_at_device = AppUtils
				.parseList(prefs.getString("accounts", ""));
		// Duplicates are skipped so the two-account limit in attemptLogin counts distinct numbers.
		if (!phonenos_at_device.contains(phoneno)) {
			phonenos_at_device.add(phoneno);
		}
		String p = AppUtils.joinList(phonenos_at_device);
		editor.putString("accounts", p);

		editor.commit();

		if (AppUtils.syncEnabled) {
			db.startSyncTask(getApplicationContext(),
					currentUser.getUsername(), this);
		}
		Intent intent = new Intent(this, MainSliderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Marks the main screen as opened straight from a manual login.
		intent.putExtra("firstLogin", true);
		startActivity(intent);

		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		finish();
		return;
	}

	final void requestNewPassword() {
		String phone_string = phoneField.getText()
				.toString();

		// Uses the displayed code text (flag and prefix), relying on cleanNumber to reduce it,
		// rather than currentCountry's prefix as attemptLogin does.
		String cc = countryCodeField.getText().toString();

		String phone_short = AppUtils.cleanNumber(cc + phone_string);
		String id = AppUtils.getDeviceId(this
				.getApplicationContext());
		AppUtils.showProgress(this);
		// The password request is sent only after the IP lookup completes, through
		// PasswordSaveCallback.
		IpLookupStarter.startIpLookup(this,
				new PasswordSaveCallback(this, phone_short, id));

	}

	final void startDeviceRegistration() {
		IpLookupStarter.startIpLookup(this, new IpRetryCallback(this));

	}

	/**
	 * Creates a "Devices" row linking currentUser, this device's id and the single looked-up IP;
	 * buildIds derives its ids from that one-element list.
	 */
	final void registerDevice(final String ip) {
		String deviceId = AppUtils.getDeviceId(this.getApplicationContext());
		ParseObject device = new ParseObject("Devices");
		device.put("user", currentUser);
		device.put("deviceId", deviceId);
		List ips = new ArrayList();
		ips.add(ip);
		device.put("ips", ips);
		device.put("ids", AppUtils.buildIds(ips));
		device.saveInBackground(new DeviceSaveCallback(this, ip));
	}


    private void loadCountries() {
		countries = AppUtils.loadCountryList(getApplicationContext());
		try {
			// The network ISO is upper-cased to match the list's codes; any lookup failure just
			// leaves the default unset and is logged.
			String iso = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.getNetworkCountryIso().toUpperCase();
			for (Object o : countries) {
				CountryItem ci = (CountryItem) o;
				if (ci.getIso().contains(iso)) {
					AppUtils.selectedCountry = ci.getName();
					setSelectedCountry(ci);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.logException(e, this);
		}

		String selectedCountry = getSharedPreferences("prefs", MODE_PRIVATE)
				.getString("country", "");
		if (selectedCountry != null && !selectedCountry.isEmpty()) {
			// "NO CODE" is not in the loaded list, so a fresh entry with empty prefix and ISO "UN"
			// stands in for it.
			if (!selectedCountry.equals("NO CODE"))
				for (Object o : countries) {
					CountryItem ci = (CountryItem) o;
					if (ci.getName().equals(selectedCountry)) {
						AppUtils.selectedCountry = ci.getName();

						setSelectedCountry(ci);
						break;
					}
				}
			else {
				CountryItem ci = new CountryItem("NO CODE", "", "UN");
				AppUtils.selectedCountry = ci.getName();
				setSelectedCountry(ci);
			}
		}
		CountryItem separator = new CountryItem("none", "none", "none");
		CountryItem noCodeCountry = new CountryItem("NO CODE", "", "UN");
		// Final order: current country, separator, priority countries found in the list, the
		// no-code entry, separator, then every country again.
		List finalList = new ArrayList();
		finalList.add(currentCountry);
		finalList.add(separator);

		// Frequently used countries come first, followed by the full list
		List priorityCountries = new ArrayList(Arrays.asList("US", "RU", "GB",
				"IT", "TW", "FR", "DE", "CN", "BR", "CA", "ES", "MX", "UN"));

		for (Object o : priorityCountries) {
			String priorityIso = (String) o;
			for (Object oo : countries) {
				CountryItem country = (CountryItem) oo;
				// Priority codes not present in the loaded list are silently skipped, keeping the
				// given order for the rest.
				if (priorityIso.equals(country.getIso())) {
					finalList.add(country);
					break;
				}
			}
		}

		finalList.add(noCodeCountry);
		finalList.add(separator);
		finalList.addAll(countries);

		countries = finalList;
		countryCodeField.setEnabled(true);
	}

	final void showCountryPicker() {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setIcon(R.mipmap.logo);

		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.country_list,
				(ViewGroup) findViewById(R.id.country_list_root));
		// The adapter shows the assembled list including the "none" separators.
		ListView listView = (ListView) dialogView.findViewById(R.id.list);
		listView.setAdapter(new CountryAdapter(this
				.getApplicationContext(), countries));

		OnItemClickListener listener = new LoginListItemClickListener(this, listView, dialog);
		listView.setOnItemClickListener(listener);
		dialog.setView(dialogView);
		dialog.show();
	}

	final void setSelectedCountry(CountryItem country) {
		String cc = country.getIso();
		String prefix = country.getPrefix();
		currentCountry = country;
		// Also the text onCreate and requestNewPassword later clean to recover the code.
		String msg = (AppUtils.getFlag(cc) + "  " + prefix);
		SpannableString str = AppUtils.toSpannable(msg,
				this);

		countryCodeField.setText(str);
	}

	final void openAboutPage() {
		AppUtils.openAbout(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The proceed menu item is the only way a manual login starts from the form.
		case R.id.proceed:
			attemptLogin();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void unregisterSmsReceiver() {
		try {
			// Unregistering a receiver that was never registered throws; the exception is ignored
			// on purpose.
			unregisterReceiver(smsReceiver);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume but removed only in onDestroy.
		registerSmsReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterSmsReceiver();

	}

	final void handleSmsIntent(Intent intent) {
		String sms_code = intent.getStringExtra("sms_code");
		// A non-empty code is treated as the password and logs in immediately, without user
		// action.
		if (sms_code != null && !sms_code.isEmpty()) {
			passwordField.setText(sms_code);
			attemptLogin();
		}
	}

	private void registerSmsReceiver() {
		try {
			IntentFilter iff = new IntentFilter("SMS_RECEIVED");
			registerReceiver(smsReceiver, iff);
		} catch (Exception e) {

		}

	}

	@Override
	public void onBackPressed() {
		// Sends the user to the home screen instead of finishing, so the login form keeps its
		// state.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}

}
