/*
 * Shows the "topchats" dialogue list, merging chats cached in ChatDatabase with ones fetched from
 * a Parse cloud function. When the page becomes visible, it loads the user's age on one thread and
 * calls refreshChats, which starts the spinner, reloads cached chats on another thread and, unless
 * the cache is less than a minute old, calls "getTopChats" for chats after a computed date. Cloud
 * results are stored by a further thread and trigger another cache load; each load filters
 * excluded, adult and blocked chats before the list is updated on the UI thread. The threads share
 * the chats, age, visible and forceRefresh fields, and a long press offers hiding a chat.
 */
package me.selletra.chats;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.adapters.ConversationAdapter;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.callbacks.UserCallback;
import me.selletra.model.Dialogue;

public class TopChatsFragment extends ListFragment implements UserCallback{
	protected ListView listView;
	/**
	 * Passed to showChats as keepPosition, so it decides whether the scroll position survives an
	 * update; setUserVisibleHint resets it to false.
	 */
	boolean loading;
	/**
	 * Created by the first TopChatsUpdateRunnable and then reused: later updates clear and refill
	 * it.
	 */
	ConversationAdapter adapter;
	ChatDatabase store;	
	ParseUser currentUser;
	SwipeRefreshLayout swipeRefresh;
	private View rootView;
	private boolean viewReady;
	/**
	 * Follows the visibility hint; cloud results that arrive while it is false are not saved.
	 */
	boolean visible;
	/**
	 * The latest cached list, written by TopChatsLoadRunnable on a background thread; refreshChats
	 * uses its first element for the fetch window, and the save runnable passes it to
	 * persistDialogues.
	 */
	List<Dialogue> chats;
	/**
	 * Set by a pull to refresh; while true, the cached load does not stop the spinner, leaving
	 * that to refreshChats or the cloud callback.
	 */
	boolean forceRefresh = false;

	private ParseQuery query;
	/**
	 * The profile age set by TopChatsAgeLoader; it is 0 until that loader finishes.
	 */
	int age;

	private Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		viewReady = false;
	}

	public ConversationAdapter getAdapter(){
		return adapter;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.activity_top_chats, container, false);
		return rootView;
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		// Set first so that later visibility hints may use activity, store and the list.
		viewReady = true;
		activity = getActivity();		
		store = ChatDatabase.getInstance(activity);
		
		// The application object must be MainApplication or this cast throws.
		tracker = ((MainApplication) activity.getApplication()).getTracker();
		
		tracker.setScreenName("featured");
       
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeDialogues);
		// May be null here; setUserVisibleHint re-reads it before any refresh.
		currentUser = AppUtils.getCurrentUser(activity.getApplicationContext());
		listView = getListView();
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {	
								
				forceRefresh = true;
				// A pull does not force the fetch, so the cloud call is skipped when the first
				// cached chat is under a minute old.
				refreshChats(null, false);
			}
			
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row is read from the adapter's item list by position.
				Dialogue dial = (Dialogue) adapter.getItems().get(position);
				String chatName = dial.getDisplayName();
				// An unknown age of 0 is stored as 17, so until TopChatsAgeLoader writes the real
				// value every "18+" chat is refused.
				if (TopChatsFragment.this.age ==0) TopChatsFragment.this.age = 17;
				// Chat names containing "18+" need age 18 or more, and names containing "< 18" need
				// under 18. For example, age 20 opening a "< 18" chat gets the no-access dialog.
				if ((chatName.contains("18+") && (TopChatsFragment.this.age <18) || 
						((chatName.contains("< 18")) && (TopChatsFragment.this.age >=18))))  {
					// Allowed chats are opened through AppUtils with the flag true.
					showNoAccessDialog();					
				} else AppUtils.openDialogue(dial, activity, true);
			}
		});
		
		 //context menu
		 registerForContextMenu(listView);	 
		 // The menu header uses the same chat label as the hide dialog; building it needs a
		 // non-null currentUser.
		 listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				int position = info.position;
				Dialogue dialogue = (Dialogue) adapter.getItems().get(position);

				menu.setHeaderIcon(R.mipmap.logo);
				menu.setHeaderTitle(AppUtils.toSpannable(AppUtils.buildChatLabel(dialogue.getFounderId(),
						dialogue.getGuestId(), dialogue.getCreatedBy(), dialogue.getPrivateFlag(),
						dialogue.getPublicFlag(),
						dialogue.getDisplayName(),
						currentUser.getObjectId(),
						activity.getApplicationContext()), activity.getApplicationContext()));
				// Ids 18 and 20, which also set the order, are the values onContextItemSelected
				// switches on; both are in group 2.
				menu.add(2, 18, 18, activity.getString(R.string.HIDE_CHAT));	
				menu.add(2, 20, 20, activity.getString(R.string.CANCEL));
				
			}
		});
		 
		 
		// light theme uses a white list background
		SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// With no saved theme the dark value is assumed, so the background stays unchanged.
		String theme = prefs.getString("theme_toggle",  activity.getString(R.string.theme_toggle_dark));
		
		if (theme.equals(activity.getString(R.string.theme_toggle_light))){			
			listView.setBackgroundColor(	getResources().getColor(R.color.white));
		}
		 
	}
			
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Context selections are offered to every fragment in turn; a page that is not visible
		// returns false so the visible one handles the event.
		if(getUserVisibleHint()){
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int itemId = item.getItemId();
			// The dialogue is taken from the list view at the long-pressed position.
			Dialogue dialogue = (Dialogue)listView.getItemAtPosition(info.position);
			switch (itemId) {
				case 18:
					showHideChatDialog(dialogue);
					break;		
				case 20:			 
					// Cancel does nothing beyond closing the menu.
					break;				
				}
			return true;
		}else return false;		
	}

	/**
	 * Initializes "Hide Chat" dialog.
	 * @param dialogue
	 */
	private void showHideChatDialog(Dialogue dialogue) {
		String founderId = dialogue.getFounderId();
		String founderName = dialogue.getCreatedBy();
		String guestId = dialogue.getGuestId();
		String name =  dialogue.getDisplayName();
		int privateFlag = dialogue.getPrivateFlag();
		int publicFlag = dialogue.getPublicFlag();
		String userId = currentUser.getObjectId();

		// The label is built from the founder, guest, flags and name, relative to the current
		// user's id.
		String label = AppUtils.buildChatLabel(founderId, guestId, founderName, privateFlag, publicFlag, name, userId, activity.getApplicationContext());

		SpannableString spanLabel = AppUtils.toSpannable(label, activity.getApplicationContext());
		AlertDialog alert= new AlertDialog.Builder(activity).create();
		alert.setTitle(activity.getString(R.string.HIDE_CHAT));
		// Joining strings uses only the text of spanLabel, so any styling is lost in the message.
		alert.setMessage(activity.getString(R.string.DELETE_ALERT) + " \"" + spanLabel + "\" ?");
		// Confirming hides the chat for the current user; the cancel button only hides the dialog.
		alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.OK), new HideChatClickListener(this, dialogue));

		alert.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.CANCEL), new DialogDismissListener(this, alert));		
		alert.setIcon(R.mipmap.logo);
		alert.show();		
	}

	/**
	 * Set in onViewCreated; the listeners, runnables and the cloud callback all reach the activity
	 * through this field.
	 */
	FragmentActivity activity;
	/**
	 * Static inner class that processes "Hide Chat" dialog.
	 */
	static class HideChatClickListener implements DialogInterface.OnClickListener{
		final TopChatsFragment owner;
		final Dialogue chat;

		HideChatClickListener(TopChatsFragment owner, Dialogue chat){
			this.owner = owner;
			this.chat = chat;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				// The dialogue is marked excluded for this user; loadChats then re-reads the
				// cache, and filterExcluded drops it.
				owner.store.excludeDialogue(chat, owner.currentUser.getObjectId());
				AppUtils.showAlert(owner.activity, owner.activity.getString(R.string.OK), -1);
				// The reload passes a null search, so any active search filter is not reapplied.
				owner.loadChats(null);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtils.showAlert(owner.activity, owner.activity.getString(R.string.TRY_AGAIN), 2);
				// The store error is shown to the user and passed to AppUtils for handling.
				AppUtils.handleError(e, owner.activity);						
			}			
		}	
	}

	/**
	 * Static class that hides dialog.
	 */
	static class DialogDismissListener implements DialogInterface.OnClickListener{
		final TopChatsFragment owner;
		final AlertDialog dialog;
		DialogDismissListener(TopChatsFragment owner, AlertDialog dialog){
			this.owner = owner;
			this.dialog = dialog;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			dialog.hide();			
		}
	}
	
	/**
	 * Shows dialog that denies access to an age-restricted chat.
	 */
	final void showNoAccessDialog(){
		
		AlertDialog alert = new AlertDialog.Builder(activity).create();
		alert.setTitle(activity.getString(R.string.NO_ACCESS_ALERT));
		alert.setMessage(activity.getString(R.string.NO_ACCESS_ALERTTXT));		
		alert.setIcon(R.mipmap.logo);
		
		alert.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.OK), new OkDialogDismissListener(this, alert));	

		alert.show();			
	}

	/**
	 * Inner class that hides dialog on OK button click.
	 */
	static class OkDialogDismissListener implements DialogInterface.OnClickListener{
		private final TopChatsFragment owner;
		private final AlertDialog dialog;

		OkDialogDismissListener(TopChatsFragment owner, AlertDialog dialog){
			this.owner = owner;
			this.dialog = dialog;
		}		

		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.dialog.hide();		
		}
	}
	
	/**
	 * Loads chats from the local store.
	 */
	private void loadChats(String searchString){

		// Each call starts a new thread, so several loads may overlap, and the last to finish sets
		// the list.
		new Thread(new TopChatsLoadRunnable(this, searchString)).start();		
	}
	
	/**
	 * Inner static Runnable that fetches chats from Dialogue Store.
	 */
	static class TopChatsLoadRunnable implements Runnable {

		final TopChatsFragment owner;		
		final String searchText;
		
		TopChatsLoadRunnable(TopChatsFragment owner, String searchText){
			this.owner = owner;
			this.searchText= searchText;

		}
		
		@Override
		public void run() {
			//get dialogs by type from db			
			owner.store.fixDialogues(owner.currentUser.getUsername());	

			owner.chats = owner.store.getDialogueList("topchats");
			// Chats this user excluded through the hide dialog are removed before display.
			owner.chats = owner.store.filterExcluded(owner.chats, owner.currentUser.getObjectId(), owner.activity);
			//then show
			owner.showChats(owner.chats, owner.loading, searchText);
			if (!owner.forceRefresh) owner.hideRefreshing();
		}
		
	}
	
	/**
	 * Updates UI with new chats.
	 * @param chats
	 * @param keepPosition
	 */
	final void showChats(List<Dialogue> chats, boolean keepPosition, String searchText){
		// The config flag defaults to false when absent. Adult chats are filtered only when it is
		// on and the user's "rating" field is below 500.
		boolean hideAdults = ParseConfig.getCurrentConfig().getBoolean("hideAdultsAndroid", false);	 
		// The "rating" field is read from the user object; if it is missing, getInt gives 0, which
		// is below the 500 threshold.
		int rating = currentUser.getInt("rating");
		if (hideAdults && rating < 500 ) chats = AppUtils.hideHornyDialogues(chats);

		// Filtering happens here on the calling thread; only the adapter update moves to the UI
		// thread.
		activity.runOnUiThread(new TopChatsUpdateRunnable(this, chats, keepPosition, searchText));
	}

	/**
	 * Inner static Runnable used to update UI with top chats list.
	 */
	static class TopChatsUpdateRunnable implements Runnable{
		final TopChatsFragment owner;		
		final boolean keepPosition;
		final List<Dialogue> chats;
		final String searchText;
		
		TopChatsUpdateRunnable(TopChatsFragment owner, List<Dialogue> chats, boolean keepPosition, String searchText){
			this.owner = owner;
			this.chats = chats;	
			this.keepPosition = keepPosition;
			this.searchText = searchText;
		}

		@Override
		public void run() {
			
			// The first visible row and its pixel offset are captured before the contents change,
			// so setSelectionFromTop can restore the exact scroll position.
			int pos = owner.listView.getFirstVisiblePosition();
			View firstRow = owner.listView.getChildAt(0);
			int top = (firstRow == null)? 0 : firstRow.getTop();

			//remove blocked
			List<Dialogue> updateChats = owner.store.filterBlocked(chats, owner.currentUser.getObjectId());

			if (owner.adapter ==null) {
				
				// The adapter is set on the list view directly; 345 is passed to the adapter as
				// given.
				owner.adapter=new ConversationAdapter(owner.listView.getContext(),
						updateChats, 345);
				owner.listView.setAdapter(owner.adapter);
			}else{
				owner.adapter.clear();
				for(Dialogue dial : updateChats){
					owner.adapter.add(dial);
				}
				// Refilling and notifying the same adapter keeps the list view attached to it, so
				// no second adapter is built.
				owner.adapter.notifyDataSetChanged();
			}
			if (keepPosition) {				
				owner.listView.setSelectionFromTop(pos, top);
			}
			// The search text is applied as an adapter filter after the full list is loaded.
			if (searchText !=null) owner.adapter.getFilter().filter(searchText);
		}
		
	}
	
	/**
	 *  Shows refresh animation.
	 */
	private void showRefreshing(){

		try {			
			// post defers the change to the view's queue; a null swipeRefresh throws, and the
			// exception is caught and logged.
			swipeRefresh.post(new TopChatsRefreshStartRunnable(this));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inner static Runnable used to start refresher animation.
	 */
	static class TopChatsRefreshStartRunnable implements Runnable{
		final TopChatsFragment owner;

		TopChatsRefreshStartRunnable(TopChatsFragment owner){
			this.owner = owner;			
		}
		
		@Override
		public void run() {
			owner.swipeRefresh.setRefreshing(true);			
		}
		
	}
	
	/**
	 * Stops refresher animation.
	 */
	final void hideRefreshing(){
		try {			
			swipeRefresh.post(new TopChatsRefreshStopRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inner static Runnable used to stop refresh animation.
	 */
	static class TopChatsRefreshStopRunnable implements Runnable{
		final TopChatsFragment owner;

		TopChatsRefreshStopRunnable(TopChatsFragment owner){
			this.owner = owner;			
		}
		
		@Override
		public void run() {
			owner.swipeRefresh.setRefreshing(false);			
		}
		
	}

	/**
	 * The lower time bound sent to the cloud function; it is recomputed on each refresh.
	 */
	private Date laterThan;
	/**
	 *  Gets top Chats from cloud and updates Frame.
	 */
	public void refreshChats(String searchText, boolean alwaysFetch){
				
			// The cached load starts whether or not a user exists, so cached chats appear before
			// any cloud reply.
			showRefreshing();
			AppUtils.prepareRefresh(activity);		
			loadChats(searchText);
			
			if (currentUser !=null){
								
				// The default window starts 7 days before the account was created.
				laterThan = new Date(currentUser.getCreatedAt().getTime() - DateUtils.WEEK_IN_MILLIS);
				if ((chats !=null) && (!chats.isEmpty())){
					// With cached chats, the window starts 500 ms before the first chat's
					// client-side update time.
					laterThan = new Date( chats.get(0).getUpdatedAtByClient().getTime() - 500); 
				}
				// With no cached chats, diff is at least a week, because the window starts a week
				// before account creation, so the cloud is always called.
				long diff =  (new Date()).getTime()-laterThan.getTime();
				// Example: a first cached chat updated 40 s ago gives a diff of about 40.5 s,
				// under a minute, so without alwaysFetch no cloud call is made.
				if (diff < DateUtils.MINUTE_IN_MILLIS && (!alwaysFetch)) hideRefreshing(); else{					
					Map<String, Object> params = new HashMap<String, Object>();
					// The key names are the parameters the "getTopChats" cloud function receives;
					// searchText is sent only when it is given.
					params.put("laterThen", laterThan);
					if (searchText !=null) params.put("searchText", searchText);			
					ParseCloud.callFunctionInBackground("getTopChats", params, new TopChatsCallback(this, searchText));
					
					
				}
			}
	}
	
	/**
	 * Inner static callback for the cloud call.
	 */
	static class TopChatsCallback implements FunctionCallback<Object>{
		final TopChatsFragment owner;
		final String searchText;

		TopChatsCallback(TopChatsFragment owner, String searchText){
			this.owner = owner;
			this.searchText = searchText;
		}
		
		@Override
		public void done(Object result, ParseException e) {
			if (e == null) {
				// Results are saved only while the page is visible and the result is an ArrayList;
				// otherwise they are dropped.
				if ((owner.visible) && (result instanceof ArrayList<?>)) {					
					new Thread(new TopChatsSaveRunnable(this, result)).start();					
				}
			} else {
				// Errors go to AppUtils; nothing is retried.
				AppUtils.handleError(e, owner.activity);
			}

			// The spinner stops after every reply, success or error, even while the save thread is
			// still running.
			owner.hideRefreshing();
			
		}
		
	}
	
	/**
	 * Inner static Runnable that stores chats received from the cloud call.
	 */
	static class TopChatsSaveRunnable implements Runnable{
		final TopChatsCallback callback;
		final Object result;

		TopChatsSaveRunnable(TopChatsCallback callback, Object result){
			this.callback = callback;
			this.result = result;
		}

		@Override
		public void run() {
			@SuppressWarnings("unchecked")
			List<Dialogue> serverChats =  (ArrayList<Dialogue>) result;

			// An empty reply writes nothing and starts no reload.
			if (!serverChats.isEmpty()){
				//save new to db
				callback.owner.store.persistDialogues(callback.owner.chats, serverChats, "topchats");
				//load from db
				callback.owner.loadChats(callback.searchText);
			}
		}		
	}
	
	@Override
	public void onStart() {		
		super.onStart();
		// Chats load on start only when AppUtils.currentPage is 0 and a user is logged in.
		if (AppUtils.currentPage == 0 && currentUser != null){				
				loadChats(null);	
		}
							
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that later visibility hints skip the refresh while no view exists.
		viewReady = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// On this page only group creation and chat search are shown; every item id must exist in
		// the menu, or setVisible throws.
		MenuItem item = menu.findItem(R.id.new_chat);
		item.setVisible(false);
		item = menu.findItem(R.id.createGroupChat);
		item.setVisible(true);
		item = menu.findItem(R.id.topchatssearch);
		item.setVisible(true);
		item = menu.findItem(R.id.contactSearch);
		item.setVisible(false);
		item = menu.findItem(R.id.new_contact);
		item.setVisible(false);
		
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Set even before the view exists, so cloud replies are accepted once a refresh runs.
			visible = true;
			if (viewReady){	
						
				// Each time the page is shown, the first update resets the scroll position and the
				// cached load may stop the spinner again.
				loading = false;
				forceRefresh = false;
				
				// loadUser reports back through setCurrentUser; if no user is available right now,
				// only the alert below is shown.
				currentUser = AppUtils.getCurrentUser(activity.getApplicationContext());
				if (currentUser == null) AppUtils.loadUser(activity, this);
				if (currentUser !=null){
					// The age loads in parallel with the refresh, so clicks made before it ends
					// use the default age of 17.
					new Thread(new TopChatsAgeLoader(this)).start();	
					// Not forced, so a cache updated within the last minute skips the cloud call.
					refreshChats(null, false);
					
				} else {
					AppUtils.showAlert(activity, activity.getString(R.string.TRY_AGAIN), 2);
				}
				
				
			}
		}else {
			// From now on, cloud replies are not saved until the page is visible again.
			visible = false;
			try {
				query.cancel();
			} catch (Exception e) {
				// ignored
			}
		}
		
	}
	
	/**
	 * Inner static runnable used to fetch the user's age.
	 */
	static class TopChatsAgeLoader implements Runnable{
		final TopChatsFragment owner;

		TopChatsAgeLoader(TopChatsFragment owner){
			this.owner = owner;
		}

		@Override
		public void run() {
			// The age is read from the stored profile of the current user and overwrites any
			// default of 17 set by a click.
			owner.age = owner.store.getProfileAge(owner.currentUser.getObjectId());
		}		
	}
	
	@Override
	public void setCurrentUser(ParseUser user) {
		// Only stores the user; no refresh follows from this call.
		currentUser = user;			
	}

}
