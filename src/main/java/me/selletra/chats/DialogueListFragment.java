/*
 * Shows the signed-in user's chats in a swipe-to-refresh list with three tab buttons (all, groups,
 * privates) that filter the list and show unread counts. populate shows the spinner, then
 * loadDialogues queues a PopulateRunnable on one shared single-thread executor, but only while the
 * fragment is visible and attached. fetchDialogues asks the getMyChats cloud function for chats
 * newer than a computed date. onDialoguesLoaded saves a non-empty result on a worker thread,
 * retries one error code and records refresh success. filterDialogues builds the visible subset
 * from the shared dialogues list, using the filter field that the select methods set. Visibility
 * flags set by lifecycle callbacks gate loadDialogues.
 */
package me.selletra.chats;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.activities.LoginActivity;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.Dialogue;

/**
 * Fragment for displaying a list of chats
 */
public class DialogueListFragment extends ListFragment {

	boolean populated;
	FragmentActivity activity;
	/**
	 * One of "all", "groups" or "privates"; filterDialogues treats null or empty as "all".
	 */
	private String filter;
	private int selectedTextColor;
	private int unselectedTextColor;
	private TextView selectAllButton;
	private TextView selectGroupsButton;
	private TextView selectPrivatesButton;
	private LinearLayout buttonsLayout;
	/**
	 * Unread counts recomputed from zero on each filterDialogues call; private flag 0 counts as a
	 * group, any other value as private.
	 */
	private int privateCount;
	private int groupCount;
	/**
	 * Read from the preference "justreg_<user id>" with default true, so a user without that key
	 * gets the welcome entries once.
	 */
	boolean justRegistered;
	private SharedPreferences preferences;
	/**
	 * Full, unfiltered list that the tab filter reads; null until filled, and fetchDialogues takes
	 * its first entry as the newest chat.
	 */
	protected List dialogues;
	protected List chats;
	boolean showSuperButton;
	/**
	 * Gates loadDialogues and the saving of fetched chats; set by visibility hints, onStart,
	 * onResume, onPause and some context-menu actions.
	 */
	public boolean visibleToUser;
	ParseUser currentUser;
	ListView listView;
	SwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout superpowerLayout;
	private ImageView superpowerAvatar;
	/**
	 * Avatar index; 0 leaves the image unset.
	 */
	int avatar;
	int lastFirstVisibleItem;
	/**
	 * Cleared by hideSuperpower; showSuperpower posts the slide-in only while it is false.
	 */
	boolean superpowerVisible;
	private Context context;
	ChatDatabase store;
	/**
	 * Lower bound sent as "laterThen" and stored in preferences on each fetch.
	 */
	private Date lastQueryTime;
	private View rootView;
	boolean viewCreated;
	/**
	 * Cleared by fetchDialogues and stopRefreshing; onDialoguesLoaded records success or failure
	 * only while it is true.
	 */
	boolean refreshing;
	/**
	 * Pending queries that are cancelled when the fragment becomes hidden.
	 */
	private List queries;
	private boolean loadFailed;
	/**
	 * Outcome and time of the last recorded refresh; fetchDialogues uses them to move the query
	 * start forward.
	 */
	private boolean lastLoadOk;
	private Date lastSuccessTime;
	/**
	 * When true, fetchDialogues skips both date adjustments and keeps the account-based start, and
	 * onDialoguesLoaded fetches again.
	 */
	private boolean pendingRefresh;
	private Tracker tracker;

	/**
	 * Sets up the store and an empty chats list before any view exists, and sends one screen-view
	 * hit.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
		viewCreated = false;
		store = ChatDatabase.getInstance(getActivity());
		chats = new ArrayList();

		tracker = ((MainApplication) getActivity().getApplication())
				.getTracker();
		tracker.setScreenName("my chats");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = layoutInflater.inflate(R.layout.activity_main, container, false);
		return rootView;
	}

	/**
	 * Finds the views and wires the tab listeners before the user check, so the buttons have
	 * listeners even when logOut follows. The list, theme and default tab are set up only for a
	 * signed-in user.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		viewCreated = true;
		context = getActivity().getApplicationContext();
		activity = getActivity();
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeDialogues);

		superpowerAvatar = (ImageView) view.findViewById(R.id.superpower_avatar);
		superpowerLayout = (RelativeLayout) view.findViewById(R.id.superpower_layout);
		selectAllButton = (TextView) view.findViewById(R.id.select_all);
		selectGroupsButton = (TextView) view.findViewById(R.id.select_groups);
		selectPrivatesButton = (TextView) view.findViewById(R.id.select_privates);
		buttonsLayout = (LinearLayout) view.findViewById(R.id.buttons_layout);

		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		selectGroupsButton.setOnClickListener(new SelectGroupsClickListener(this));
		selectPrivatesButton.setOnClickListener(new SelectPrivatesClickListener(this));

		selectAllButton.setOnLongClickListener(new SelectAllLongClickListener(this));
		selectGroupsButton.setOnLongClickListener(new SelectGroupsLongClickListener(this));
		selectPrivatesButton.setOnLongClickListener(new SelectPrivatesLongClickListener(this));

		currentUser = AppUtils.getCurrentUser(getActivity().getApplicationContext());
		// No stored user: go to the login screen and skip the rest of the setup.
		if (currentUser == null) {
			logOut();
		} else {
			preferences = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);

			superpowerLayout.setOnClickListener(new ProfileClickListener(this));

			loadAvatar();

			listView = getListView();
			swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

			listView.setOnItemClickListener(new ChatItemClickListener(this));

			registerForContextMenu(listView);
			listView.setOnCreateContextMenuListener(new ChatContextMenuListener(this));

			listView.setOnScrollListener(new ListScrollListener(this));

			// Must follow the listView assignment, which applyTheme colors, and precede selectAll,
			// which reads the text colors applyTheme loads.
			applyTheme();

			selectAll();

			justRegistered = preferences.getBoolean("justreg_" + currentUser.getObjectId(), true);
		}

	}

	/**
	 * Only the new-chat action stays visible on this page. The menu is not inflated here, so these
	 * items must already be in it or findItem returns null.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.findItem(R.id.new_chat).setVisible(true);
		menu.findItem(R.id.topchatssearch).setVisible(false);
		menu.findItem(R.id.contactSearch).setVisible(false);
		menu.findItem(R.id.new_contact).setVisible(false);
		menu.findItem(R.id.createGroupChat).setVisible(false);

	}

	/**
	 * Asks before marking a whole tab as read; listName is the tab's display label and is passed
	 * on to the OK handler.
	 */
	void confirmMarkAsRead(String listName) {
		AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
		alert.setIcon(R.mipmap.logo);
		alert.setTitle(activity.getString(R.string.mf_mark_as_read_title) + "?");
		alert.setMessage(activity.getString(R.string.mf_mark_as_read_title) + ": " + listName + "?");
		alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.OK), new DialogConfirmListener(this, listName));

		alert.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.CANCEL), new DialogCancelListener(this));
		alert.show();
	}

	/**
	 * Each call starts a new thread, so the marking runs off the UI thread.
	 */
	void markAsRead(String listName) {
		Thread worker = new Thread(new MarkChatsReadTask(this, listName));
		worker.start();
	}

	/**
	 * Reads "show_super_button" (default true) on each call, and posts the slide-in 500 ms later
	 * only if it is enabled and not already shown.
	 */
	final void showSuperpower() {
		showSuperButton = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("show_super_button", true);

		if (showSuperButton && !superpowerVisible) {
			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// thread that has one, such as the UI thread.
			Handler handler = new Handler();
			handler.postDelayed(new SlideInRunnable(this), 500);
		}

	}

	/**
	 * Slides the layout 500 px down over 300 ms; fill-after holds it there, and the follow-up
	 * runnable is posted for when the animation ends.
	 */
	final void hideSuperpower() {
		if (showSuperButton && superpowerVisible) {
			superpowerVisible = false;
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 500);
			anim.setDuration(300);
			anim.setFillAfter(true);
			superpowerLayout.startAnimation(anim);

			Handler handler = new Handler();
			handler.postDelayed(new SlideOutRunnable(this), 300);
		}
	}

	/**
	 * When there is a user, the index from AppUtils.getAvatarIndex replaces the raw "avatar"
	 * value; with no user the previous value stays.
	 */
	private void loadAvatar() {

		avatar = currentUser != null ? currentUser.getInt("avatar") : avatar;
		if (currentUser != null) {
			avatar = AppUtils.getAvatarIndex(currentUser);
		}

		if (avatar != 0) {
			Bitmap bitmap = AppUtils.getAvatarBitmap(avatar, getActivity().getApplicationContext(), 0.5f);
			superpowerAvatar.setImageBitmap(bitmap);
		}

	}

	/**
	 * Clears autologin, signs out, detaches the user from this installation, then opens the login
	 * screen and finishes the host activity.
	 */
	private void logOut() {
		AppUtils.showAlert(getActivity(), activity.getString(R.string.PLEASE_TRY_LOGIN_AGAIN), 3);

		// context is set in onViewCreated before that method can call this.
		SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("autologin", false);
		editor.commit();

		ParseUser.logOut();

		clearInstallationUser();

		Intent i = new Intent(getActivity(), LoginActivity.class);
		// If the login activity is already in the task, the activities above it are closed.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);

		getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		getActivity().finish();
	}

	/**
	 * Acts only while this fragment is the visible page; otherwise it returns false, so another
	 * fragment can take the selection. Ids 1, 2, 4 and 20 are matched, and any other id is still
	 * reported as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = false;
		if (getUserVisibleHint()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int itemId = item.getItemId();
			Dialogue dial = ((Dialogue) listView.getItemAtPosition(info.position));

			switch (itemId) {
			// Deletes without asking. visibleToUser is set first because deleteDialogue reloads
			// through loadDialogues, which needs it.
			case 1:
				visibleToUser = true;
				deleteDialogueSafely(dial);
				break;

			case 2:
				// Asks to leave the group; only for dialogues neither private nor public.
				if (dial.getPrivateFlag() == 0 && dial.getPublicFlag() == 0)
					AppUtils.confirmExitGroupChat(dial.getDisplayName(), dial.getDialogueId(), getActivity(), this);
				break;

			// Asks first; ExitChatClickListener handles the OK.
			case 4:
				confirmDelete(dial);
				break;

			// Only marks the page visible.
			case 20:
				visibleToUser = true;
				break;

			default:
				break;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Any exception from the local delete or the reload shows an error alert and is reported,
	 * instead of escaping the menu handler.
	 */
	private void deleteDialogueSafely(Dialogue dmodel) {
		try {
			deleteDialogue(dmodel);
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.showAlert(activity, activity.getString(R.string.ERROR_TRY_LATER), 2);
			AppUtils.reportError(e, activity);
		}

	}

	/**
	 * The message names the chat with the label AppUtils builds from the founder, guest, creator,
	 * flags and name relative to the current user; currentUser must be non-null here.
	 */
	private void confirmDelete(Dialogue item) {
		AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
		alert.setIcon(R.mipmap.logo);

		alert.setTitle(activity.getString(R.string.DELETE_ALERT));
		SpannableString title = AppUtils.toSpannable(
				AppUtils.buildChatLabel(item.getFounderId(), item.getGuestId(), item.getCreatedBy(), item.getPrivateFlag(), item.getPublicFlag(), item.getDisplayName(), currentUser.getObjectId(), getActivity().getApplicationContext()), getActivity()
						.getApplicationContext());
		// Concatenation uses the span's plain text, so the label's styling does not appear in the
		// message.
		alert.setMessage(activity.getString(R.string.DELETE_ALERT) + " \"" + title + "\"?");
		alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.OK), new ExitChatClickListener(this, item));

		alert.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.CANCEL), new HideDialogListener(this, alert));
		alert.show();

	}

	final void deleteDialogue(Dialogue item) {
		// Removes the local row by dialogue id and user id, then reloads the list.
		store.deleteDialogue(item.getDialogueId(), currentUser.getObjectId());
		AppUtils.showAlert(getActivity(), activity.getString(R.string.OK), -1);
		loadDialogues();
	}

	/**
	 * Static, so every instance of this fragment shares it and passes run one after another across
	 * instances.
	 */
	private static final ExecutorService POPULATE_QUEUE = Executors.newSingleThreadExecutor();

	/**
	 * Marks the fragment populated and shows the refresh spinner, then queues a load that runs
	 * only while visible and attached.
	 */
	public void populate() {
		Log.i("populate_perf", "main populate called");
		populated = true;
		startRefreshing();
		loadDialogues();
	}

	/**
	 * Does nothing while hidden, or before onViewCreated has set activity.
	 */
	final void loadDialogues() {

		if (visibleToUser && activity != null) {
			// One pass at a time: a second one would read the store before the first saved to it.
			POPULATE_QUEUE.execute(new PopulateRunnable(this));
		}
	}

	/**
	 * Runs once per user: the flag is cleared and stored before the entries are built, so later
	 * passes and restarts skip this. It appends two placeholder entries with dates 1 ms and 2 ms
	 * past the epoch, creating the list first if it is null.
	 */
	final void addWelcomeChats() {
		if (justRegistered) {
			justRegistered = false;
			// commit writes synchronously, so the flag is stored before the entries are saved.
			preferences.edit().putBoolean("justreg_" + currentUser.getObjectId(), justRegistered).commit();

			String startChatText = activity.getString(R.string.START_A_CHAT);
			String withStrangersText = activity.getString(R.string.WITH_STRANGERS);

			String findMoreText = activity.getString(R.string.FIND_MORE_CHATS);
			String discoverText = activity.getString(R.string.DISCOVER_CHATS);
			Dialogue startChatDialogue = new Dialogue(startChatText, startChatText, startChatText, withStrangersText, startChatText, true, true, new Date(1), startChatText, new Date(1), 0L);

			startChatDialogue.setPrivateFlag(1);
			startChatDialogue.setPublicFlag(0);
			// A read flag of 1 keeps these entries out of the tab counters in filterDialogues.
			startChatDialogue.setReadFlag(1);

			Dialogue findMoreDialogue = new Dialogue(findMoreText, findMoreText, findMoreText, discoverText, findMoreText, true, true, new Date(2), findMoreText, new Date(2), 0L);
			// Private flag 0 places this entry under "groups"; private flag 1 above places the other
			// under "privates".
			findMoreDialogue.setPrivateFlag(0);
			findMoreDialogue.setPublicFlag(1);
			findMoreDialogue.setReadFlag(1);

			if (dialogues == null)
				dialogues = new ArrayList();

			dialogues.add(startChatDialogue);
			dialogues.add(findMoreDialogue);

			// Saved on this populate pass, before the next pass reads the store.
			new SaveItemsRunnable(this, startChatDialogue, findMoreDialogue).run();

		}
	}

	/**
	 * Only posts UpdateListRunnable to the UI thread, so worker threads can call it; activity must
	 * be non-null.
	 */
	final void updateUi() {
		activity.runOnUiThread(new UpdateListRunnable(this));
	}

	/**
	 * Sets button text, so it must run on the UI thread. Counts ignore the filter; only unread
	 * entries (read flag 0) count. Example: private flags 0, 0, 1 give groups(2), privates(1),
	 * all(3).
	 */
	final List filterDialogues() {
		List newList = new ArrayList();
		privateCount = 0;
		groupCount = 0;

		// filter and count unread messages
		if (filter == null || filter.equals("")) {
			// An unknown filter value adds nothing to the list but is still counted.
			filter = "all";
		}
		// dialogues must be non-null here.
		Iterator iterator = dialogues.iterator();
		while (iterator.hasNext()) {
			Dialogue dialogue = (Dialogue) iterator.next();
			int privateFlag = dialogue.getPrivateFlag();
			int readFlag = dialogue.getReadFlag();
			if (filter.equals("all")) {
				newList.add(dialogue);
			} else if (filter.equals("groups")) {
				if (privateFlag == 0) {
					newList.add(dialogue);
				}
			} else if (filter.equals("privates")) {
				// A private flag other than 0 or 1 is listed only under "all", and is counted as
				// private below.
				if (privateFlag == 1) {
					newList.add(dialogue);
				}

			}

			if (readFlag == 0) {
				if (privateFlag == 0) {
					groupCount++;
				} else {
					privateCount++;
				}
			}

		}

		// At zero the bare label is shown, with no "(0)".
		String privates = (privateCount > 0) ? context.getString(R.string.CHATS_PRIVATE) + "(" + String.valueOf(privateCount) + ")" : context.getString(R.string.CHATS_PRIVATE);
		String groups = (groupCount > 0) ? context.getString(R.string.CHATS_GROUP) + "(" + String.valueOf(groupCount) + ")" : context.getString(R.string.CHATS_GROUP);
		String entire = (groupCount + privateCount > 0) ? context.getString(R.string.CHATS_ALL) + "(" + String.valueOf(groupCount + privateCount) + ")" : context.getString(R.string.CHATS_ALL);
		selectAllButton.setText(entire);
		selectGroupsButton.setText(groups);
		selectPrivatesButton.setText(privates);

		return newList;
	}

	/**
	 * Computes the lower date bound and calls getMyChats; the delay argument is only logged. The
	 * start is account creation minus one week, e.g. createdAt T gives T − 604,800,000 ms. With
	 * chats loaded and no pending refresh, it becomes the newest chat's time minus 500 ms.
	 * Example: newest at 10,000 ms and last success at 12,000 ms gives 9,500, which is then raised
	 * to 12,000.
	 */
	void fetchDialogues(boolean delay) {

		// A swipe request shows the spinner here too.
		if (refreshRequested)
			startRefreshing();
		AppUtils.prepareRefresh(activity);
		Log.i("POPULATE_FP", "force: " + delay);
		// Resets state for this call; onDialoguesLoaded sets loadFailed again on error.
		loadFailed = false;
		refreshing = false;
		// Re-reads the user so that, after a sign-out, no query is sent.
		currentUser = AppUtils.getCurrentUser(activity.getApplicationContext());

		if (currentUser != null) {
			// get chats which have been created after a reference date
			long validSpan = DateUtils.WEEK_IN_MILLIS;
			long queryTimeStamp = currentUser.getCreatedAt().getTime() - validSpan;
			lastQueryTime = new Date(queryTimeStamp);

			// if its not the first load
			if (dialogues != null && !dialogues.isEmpty() && !pendingRefresh) {

				// set the reference date to the date of the most recent chat
				queryTimeStamp = ((Dialogue) dialogues.get(0)).getUpdatedAtByClient().getTime();
				// A 500 ms overlap so chats updated at the same moment as the newest one are not
				// skipped.
				lastQueryTime = new Date(queryTimeStamp - 500);

			}

			// if the last load was successful, there's no pending request
			// and the last success time is more recent than the reference date
			if (lastLoadOk && lastSuccessTime != null && !pendingRefresh && lastQueryTime.compareTo(lastSuccessTime) < 0) {
				// compareTo < 0 means the success time is later, so the bound only moves forward.
				lastQueryTime = lastSuccessTime;
			}

			long diff = (new Date()).getTime() - lastQueryTime.getTime();
			Log.i("DEBUG_REFRESH", "timec: " + lastQueryTime + ", diff: " + diff);
			Map params = new HashMap<>();
			params.put("laterThen", lastQueryTime);

			// preferences is set only in onViewCreated for a signed-in user, so that must have
			// run; the bound is stored in epoch ms before the call.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("last_dialogue_timeconstraint", lastQueryTime.getTime());
			editor.commit();

			ParseCloud.callFunctionInBackground("getMyChats", params, new LoadChatsCallback(this));
		}
	}

	// handles the result of the getMyChats call
	final void onDialoguesLoaded(List list, ParseException parseException) {

		// Re-reads the user; with none, the result is dropped and the spinner state is not
		// touched.
		if (activity != null)
			currentUser = AppUtils.getCurrentUser(activity.getApplicationContext());
		if (currentUser != null) {
			// sync dialogues to local db
			if (parseException == null) {
				// A success clears the retry streak.
				retryCount = 0;
				// With no error, list must be non-null; an empty result or a hidden page saves
				// nothing.
				if (visibleToUser && !list.isEmpty()) {
					long start = new Date().getTime();
					// The save runs on its own thread, so the logged time covers only starting the
					// thread, not the save.
					Thread worker = new Thread(new SaveListRunnable(this, list));
					worker.start();

					long diff = new Date().getTime() - start;
					Log.i("persistdial_perf", "proc. query obj done in " + diff);

				}
			} else {
				loadFailed = true;
				// Only this error code is retried, at most three times in a row, two seconds apart.
				boolean retryable = parseException.getCode() == ParseException.INVALID_SESSION_TOKEN;

				// retry 2 seconds later
				if (retryable && (retryCount < 3)) {
					retryCount++;

					Handler handler = new Handler();
					handler.postDelayed(new LoadChatsRunnable(this), 2000);
				} else {
					// Non-retryable errors, and retryable ones after the third retry, are
					// reported; no further retries happen until a success resets the counter.
					AppUtils.reportError(parseException, activity);
				}
			}

			// lastSuccessTime recorded here feeds the next bound in fetchDialogues.
			if (refreshing) {

				if (!loadFailed) {
					lastSuccessTime = new Date();
					lastLoadOk = true;
				} else {
					lastLoadOk = false;
				}

				if (pendingRefresh) {
					// A pending refresh fetches again at once, with the account-based bound.
					fetchDialogues(false);
				}
			}

			// A visible tab's save of new chats stops the refresh when it shows them.
			if (!visibleToUser || parseException != null || list.isEmpty())
				stopRefreshing();
		}

	}

	/**
	 * Clears the flag at once but hides the spinner by posting to the layout, so callbacks and
	 * worker threads can call it. A null layout before view creation throws, and the exception is
	 * only printed.
	 */
	final void stopRefreshing() {

		refreshing = false;
		try {
			swipeRefreshLayout.post(new StopRefreshRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Posts the spinner start to the layout; as in stopRefreshing, a failure is only printed.
	 */
	private void startRefreshing() {

		try {
			swipeRefreshLayout.post(new StartRefreshRunnable(this));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Becoming visible clears a swipe request and, once the view exists, reapplies the theme,
	 * shows the button and populates. Becoming hidden cancels each query in queries and ignores
	 * cancel failures.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			visibleToUser = true;
			// Cleared before populate, which shows the spinner itself.
			refreshRequested = false;
			// Hints may arrive before the view exists; the view work is then skipped.
			if (viewCreated) {
				applyTheme();
				showSuperpower();
				populate();
			}

		} else {
			visibleToUser = false;

			if (queries != null && !queries.isEmpty()) {
				Iterator iterator = queries.iterator();
				while (iterator.hasNext()) {
					ParseQuery pendingQuery = (ParseQuery) iterator.next();
					try {
						pendingQuery.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Colors the list, tab bar and root from the "theme_toggle" preference (dark by default) and
	 * loads the tab text colors; any exception is reported, not thrown.
	 */
	private void applyTheme() {
		try {
			String theme = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("theme_toggle", activity.getString(R.string.theme_toggle_dark));

			if (theme.equals(activity.getString(R.string.theme_toggle_dark))) {
				listView.setBackgroundColor(getResources().getColor(R.color.background));

				buttonsLayout.setBackgroundColor(getResources().getColor(R.color.background));
				rootView.setBackgroundColor(getResources().getColor(R.color.background));

			} else {
				listView.setBackgroundColor(getResources().getColor(R.color.white));

				buttonsLayout.setBackgroundColor(getResources().getColor(R.color.white));
				rootView.setBackgroundColor(getResources().getColor(R.color.white));

			}

			selectedTextColor = getResources().getColor(R.color.mf_buttons_selected_text);
			unselectedTextColor = getResources().getColor(R.color.mf_buttons_unselected_text);
		} catch (Exception e) {
			e.printStackTrace();
			AppUtils.reportError(e, activity);
		}
	}

	/**
	 * Sets the filter and highlights only this button; the list is not rebuilt here, so callers
	 * follow with updateUi.
	 */
	final void selectPrivates() {

		filter = "privates";

		selectAllButton.setTextColor(unselectedTextColor);
		selectAllButton.setSelected(false);
		selectGroupsButton.setTextColor(unselectedTextColor);
		selectGroupsButton.setSelected(false);
		selectPrivatesButton.setTextColor(selectedTextColor);
		selectPrivatesButton.setSelected(true);

	}

	/**
	 * Same pattern as selectPrivates, for group chats (private flag 0).
	 */
	final void selectGroups() {
		filter = "groups";

		selectAllButton.setTextColor(unselectedTextColor);
		selectAllButton.setSelected(false);
		selectGroupsButton.setTextColor(selectedTextColor);
		selectGroupsButton.setSelected(true);
		selectPrivatesButton.setTextColor(unselectedTextColor);
		selectPrivatesButton.setSelected(false);

	}

	/**
	 * The default tab; onViewCreated calls this before any load.
	 */
	final void selectAll() {

		filter = "all";

		selectAllButton.setTextColor(selectedTextColor);
		selectAllButton.setSelected(true);

		selectGroupsButton.setTextColor(unselectedTextColor);
		selectGroupsButton.setSelected(false);
		selectPrivatesButton.setTextColor(unselectedTextColor);
		selectPrivatesButton.setSelected(false);

	}

	/**
	 * Populates only when AppUtils.currentPage is 1 and a user was found, marking the page visible
	 * first so that loadDialogues proceeds.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (AppUtils.currentPage == 1 && currentUser != null) {
			visibleToUser = true;
			populate();
		}

	}

	/**
	 * Removes the user link from this device's installation record and saves it in the background,
	 * so sign-out does not wait on the save.
	 */
	private void clearInstallationUser() {
		ParseInstallation installation = ParseInstallation.getCurrentInstallation();
		installation.remove("user");
		installation.saveInBackground();
	}

	/**
	 * Cleared so visibility hints stop touching views until the next onViewCreated.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		viewCreated = false;
	}

	/**
	 * Counts consecutive retries after a retryable load failure; reset on success.
	 */
	int retryCount = 0;

	/**
	 * Registered for "me.selletra.DIAL_UPDATE" in onResume and unregistered in onPause.
	 */
	BroadcastReceiver dialogUpdateReceiver = new DialUpdateReceiver(this);

	/**
	 * Set by a swipe so fetchDialogues shows the spinner; cleared when the page becomes visible.
	 */
	boolean refreshRequested = false;

	/**
	 * The load runs before visibleToUser is set to true below, so it proceeds only if an earlier
	 * callback already marked the page visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadDialogues();			

		// Scrolls back to the top; listView stays null when no user was found.
		if (listView != null)
			listView.setSelection(0);
		loadAvatar();

		showSuperpower();

		applyTheme();

		visibleToUser = true;

		try {
			// Registered on each resume and released on pause; any registration error is swallowed.
			activity.registerReceiver(this.dialogUpdateReceiver, new IntentFilter("me.selletra.DIAL_UPDATE"));
		} catch (Exception e) {
			// registration failures are ignored
		}

	}

	/**
	 * Marks the page hidden first, so loadDialogues and the save in onDialoguesLoaded skip until
	 * the next resume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		visibleToUser = false;
		try {
			// onResume registers it again.
			activity.unregisterReceiver(this.dialogUpdateReceiver);
		} catch (Exception e) {
			// not registered: its registration failed
		}
		hideSuperpower();
	}

	int fetchRetryCount = 0;

}
