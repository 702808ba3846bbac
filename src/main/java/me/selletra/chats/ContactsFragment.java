/*
 * Builds and shows a contact picker for the signed-in user. reloadContacts starts the refresh
 * spinner and a background thread that reads saved profiles and the user's address book from
 * ChatDatabase. That thread lists fixed action rows, then app profiles, then phone contacts, and
 * hands the list to the UI thread, which swaps in a new adapter only while the view exists. A
 * click on a row starts a chat or an action chosen by the row's type. Reloads run when the page
 * becomes visible, or at start when AppUtils.currentPage is 2.
 */
package me.selletra.chats;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

import me.selletra.MainApplication;
import me.selletra.R;
import me.selletra.activities.CreateGroupActivity;
import me.selletra.adapters.ContactPickerAdapter;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.callbacks.UserCallback;
import me.selletra.model.ContactSource;
import me.selletra.model.ParticipantGroup;

/**
 * Fragment that fetches contact list from Contact Store and provides interactions.
 */
public class ContactsFragment extends ListFragment implements			
		UserCallback{
	
	private ListView listView;
	/**
	 * Null means no user could be loaded; reloadContacts then does nothing, and clicks are not
	 * wired if it is null at view creation.
	 */
	ParseUser currentUser;
	SwipeRefreshLayout swipeRefresh;
	protected ImageView inviteButton;
	private View rootView;
	ContactPickerAdapter adapter;
	/**
	 * Assigned in onViewCreated; the loader thread reads it, so a reload must not run before the
	 * view is created.
	 */
	ChatDatabase store;	
	/**
	 * True only between onViewCreated and onDestroyView; ContactListUpdater and setUserVisibleHint
	 * check it so they never touch a missing list or a null activity.
	 */
	boolean viewReady;
	private Tracker tracker;
	/**
	 * Captured in onViewCreated and used by showContacts, invites and click handling; it stays
	 * null until then.
	 */
	private FragmentActivity activity;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu below would never be invoked for this fragment.
		setHasOptionsMenu(true);
		viewReady = false;
	}

	/**
	 *  Returns Contact Adapter
	 */
	public ContactPickerAdapter getAdapter(){
		// Null until the first ContactListUpdater runs; each reload replaces it with a new
		// instance.
		return adapter;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The view is not attached here because the fragment manager adds the returned root
		// itself; getListView later looks for the list inside this layout.
		rootView = inflater.inflate(R.layout.activity_single_contact_picker, container, false);
			
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		activity = getActivity();
		store = ChatDatabase.getInstance(activity);
		// Set before the listeners and tracker so that a visibility hint arriving after this point
		// can trigger a reload.
		viewReady = true;
		
		inviteButton = (ImageView) rootView.findViewById(R.id.invite_friends_button);
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe); 		        
		// A pull gesture only stops the spinner; it starts no reload.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				hideRefreshing();
				
			}
		});
		
        inviteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	inviteFriends();
            }

   
        });
        
        // Read once here; setUserVisibleHint re-reads it, and setCurrentUser fills it when
        // AppUtils.loadUser answers later.
        currentUser = AppUtils.getCurrentUser(activity.getApplicationContext());
        
        listView = getListView();
		listView.setTextFilterEnabled(true);
		// The listener is attached only if a user exists now; a user loaded after view creation
		// does not add it.
		if (currentUser!= null) listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {		
				onContactClicked(parent, view, position, id);
			}
		});
		
		// The application object must be MainApplication or this cast throws.
		tracker = ((MainApplication) activity.getApplication()).getTracker();
		
		tracker.setScreenName("contacts");
       
        tracker.send(new HitBuilders.ScreenViewBuilder().build());		
       
	}

	/**
	 * reloads contacts if current user is logged in.
	 */
	public void reloadContacts(){
		if (currentUser != null) {
			showRefreshing();
			// Store reads run off the main thread; the thread keeps a reference to this fragment
			// until it finishes.
			new ContactLoaderThread(this).start();
		}
	}

	/**
	 * Inner static Thread used to get contacts.
	 */
	static class ContactLoaderThread extends Thread{
		final ContactsFragment owner;

		ContactLoaderThread(ContactsFragment owner){
			this.owner = owner;
		}

		@Override
		public void run() {
			// Phone contacts are gathered here first and appended to the main list after all the
			// action and profile rows.
			List<ContactSource> addressBookContacts = new ArrayList<ContactSource>();
			List<ContactSource> contacts = new ArrayList<ContactSource>();
			//Random chat
			contacts.add(ContactSource.createRandomChat(owner.getContext()));
			//Button - Create Group Chat
			contacts.add(ContactSource.createGroupChat(owner.getContext()));
			// A null result from the store is treated like an empty list, so the size check and
			// collectIds below never see null.
			List profiles = owner.store.getProfiles(owner.currentUser.getObjectId());
			if (profiles ==null) profiles = new ArrayList();
			//Button - Sync Contacts
			contacts.add(ContactSource.createLocalContacts(owner.getContext()));
			//Hint: spread the app
			if (profiles.size() < 3) contacts.add(ContactSource.createMetPersonsHint(owner.getContext()));
			//App contacts
			if (!profiles.isEmpty()){
				// Row order is random chat, group chat, sync, an optional hint, profiles,
				// address-book button, an optional empty hint, then phone contacts; for example, 2
				// profiles and no address book give both hint rows and no phone contacts.
				List<String> userIds = AppUtils.collectIds(profiles);
				contacts.addAll(AppUtils.buildProfileContacts(userIds));
			}

			// addressBook holds the ParticipantGroup found by username; it may be null.
			ParticipantGroup addressBook = owner.store.getContact(owner.currentUser.getUsername());		

			//Button - Reload Address Book
			contacts.add(ContactSource.createAddressBookContacts(owner.getContext()));
			//Hint - sync to get contacts			
			if ((addressBook==null) ||(addressBook.isEmpty())){
				// Shown both when no address book is stored and when one exists but is empty.
				contacts.add(ContactSource.createEmptyContacts(owner.getContext()));
			}
			//Local contacts
			if (addressBook !=null){				
				List<String> names = addressBook.getNames();
				List<String> phones = addressBook.getPhones();	
				// names and phones are parallel lists. phones must have at least as many entries as
				// names, or phones.get throws.
				for (int i=0; i<names.size(); i++) {
					String item = names.get(i);					
					ContactSource contactSource = new ContactSource(item, phones.get(i));
					// This row type routes clicks to the NORMAL_CONTACT branch of
					// onContactClicked.
					contactSource.setRowType("NORMAL_CONTACT");
					addressBookContacts.add(contactSource);
				}	
				contacts.addAll(addressBookContacts);
			}			
			// The finished list goes to the UI thread; the owner's activity field must already be
			// set.
			owner.showContacts(contacts);
		}

	}
	
	/**
	 * Updates list adapter with new contacts.
	 * @param contacts
	 */
	private void showContacts(List<ContactSource> contacts){
		// runOnUiThread runs the update on the main thread, which is where the adapter and list
		// view may be changed.
		activity.runOnUiThread(new ContactListUpdater(this, contacts));	
	}

	/**
	 * Inner static Runnable used to update the list adapter.
	 */
	static class ContactListUpdater implements Runnable{
		final ContactsFragment owner;
		final List<ContactSource> contacts;

		ContactListUpdater(ContactsFragment owner, List<ContactSource> contacts){
			this.owner = owner;
			this.contacts = contacts;
		}
		
		@Override
		public void run() {
			// If the view was destroyed while the thread ran, the list is dropped and the spinner
			// is not stopped here.
			if (owner.viewReady){
				// A new adapter is built on each load instead of changing the old one, so
				// getAdapter always returns the latest list.
				owner.adapter =new ContactPickerAdapter(owner.getListView().getContext(), contacts);		
				owner.setListAdapter(owner.adapter);
				owner.hideRefreshing();
			}
		}		
	}
	
	/**
	 * Stops refresh animation
	 */
	final void hideRefreshing(){
		try {
			// post defers the change to the view's message queue; if swipeRefresh is still null
			// before onViewCreated, the exception is caught and only logged.
			swipeRefresh.post(new RefreshStopRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inner static Runnable used to stop refresh animation.
	 */
	static class RefreshStopRunnable implements Runnable{
		final ContactsFragment owner;

		RefreshStopRunnable(ContactsFragment owner){
			this.owner = owner;			
		}
		
		@Override
		public void run() {
			owner.swipeRefresh.setRefreshing(false);			
		}
		
	}

	/**
	 * Start refreshing animation.
	 */
	private void showRefreshing(){
		try {
			swipeRefresh.post(new RefreshStartRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inner static Runnable used to start refresher animation.
	 */
	static class RefreshStartRunnable implements Runnable{
		final ContactsFragment owner;

		RefreshStartRunnable(ContactsFragment owner){
			this.owner = owner;			
		}
		
		@Override
		public void run() {
			owner.swipeRefresh.setRefreshing(true);			
		}
		
	}

	/**
	 * Sends invitation link through SMS.
	 */
	final void inviteFriends(){
		String url =	"http://www.chatapp.example";
		// The localized invite text and the link are joined with a colon and a space.
		String message = activity.getString(R.string.SMS_INVITE) + ": " + url;
		AppUtils.sendInvite(url, message, activity);
	}

	/**
	 * Processes clicks on contact list.
	 */
    final void onContactClicked(AdapterView<?> parent, View view,
				int position, long id) {
    	
    	// The position indexes the adapter's contact list, so it is read from the adapter that is
    	// currently shown.
    	ContactSource itemData = (ContactSource) adapter.getContacts().get(position); 
		String chatId = null; 
		String name = null;
		// Switching on a String throws if the row type is null; unrecognized types do nothing.
		switch (itemData.getRowType()) {
		// Phone contacts use the subtitle as chat id with isContact true; app profiles use the
		// user id with false.
		case "NORMAL_CONTACT":
			chatId = itemData.getSubtitle();
			name = itemData.getDisplayName();
			openChat(chatId, name, true);
			break;
		case "SELLETRA_CONTACT":			
			chatId = itemData.getUserId();
			name = itemData.getDisplayName();
			openChat(chatId, name, false);
			break;
		case "BUTTON_GROUP":
			// Group creation opens its own activity; no chat id is involved.
			startActivity(new Intent(activity, CreateGroupActivity.class));
			break;
		case "BUTTON_RANDOM":
			AppUtils.startRandomChat(activity);					
			break;
		case "CONTACT_SYNCH":
			// The tutorial page is picked by the current language code from AppUtils.
			AppUtils.openUrl("http://chatapp.example/" + AppUtils.getLanguageCode() + "/tutorial.htm#contacts", activity);
			break;
		default:
			break;
		}		
	}

    /**
     * Starts chat.
     */
    private void openChat(String chatId, String chatTitle, boolean isContact){
		AppUtils.startConversation(chatId, chatTitle, activity, isContact);	
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that late loader results and visibility changes leave the destroyed view
		// alone.
		viewReady = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// On this page only the contact search and new-contact items are shown; each id must exist
		// in the inflated menu, or setVisible throws.
		MenuItem item = menu.findItem(R.id.new_chat);
		item.setVisible(false);
		item = menu.findItem(R.id.topchatssearch);
		item.setVisible(false);
		item = menu.findItem(R.id.contactSearch);
		item.setVisible(true);
		item = menu.findItem(R.id.new_contact);
		item.setVisible(true);
		item = menu.findItem(R.id.createGroupChat);
		item.setVisible(false);
	}	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {		
		super.setUserVisibleHint(isVisibleToUser);
		// Visibility hints can arrive before the view exists, when activity is still null, so the
		// view must be ready first.
		if ((isVisibleToUser) &&(viewReady)){
			currentUser = AppUtils.getCurrentUser(activity.getApplicationContext());
			// loadUser reports back through setCurrentUser; if the user is still null, this call
			// does not reload.
			if (currentUser ==null) AppUtils.loadUser(activity, this);						
			if (currentUser !=null){				
				reloadContacts();
				// The permission is requested only on Android M and later, and only while
				// AppUtils.permissionAsked is false; the result goes to the activity.
				if ((!AppUtils.permissionAsked) && (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)) {					
					activity.requestPermissions(new String[] {android.Manifest.permission.READ_CONTACTS}, 42);
				}
			}
			
		}
	}

	@Override
	public void onStart() {		
		super.onStart();
		// Contacts reload on start only when AppUtils.currentPage is 2.
		if (AppUtils.currentPage == 2) {
				reloadContacts();
				
		}
	}
	
	
	@Override
	public void setCurrentUser(ParseUser user) {
		// Only stores the user; no reload follows from this call.
		currentUser = user;
	}

}
