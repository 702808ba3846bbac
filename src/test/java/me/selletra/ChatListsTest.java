/*
 * Robolectric tests of the main screen's pager: item 0 lists public rooms from the server, item 2
 * lists contacts. Each test logs in a fresh user, builds MainSliderActivity lazily through
 * showTab, drives it with clicks, menus and permission results, and polls with TestSupport.waitFor
 * because rooms and contacts load off the test thread. Device contacts come from the
 * DeviceContacts provider registered under the contacts authority, fed by its static rows array.
 */
package me.selletra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.android.vending.billing.StoreStandIn;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.selletra.activities.ConversationActivity;
import me.selletra.activities.MainSliderActivity;
import me.selletra.activities.NewContact;
import me.selletra.adapters.ChatsPagerAdapter;
import me.selletra.chats.ContactsFragment;
import me.selletra.chats.TopChatsFragment;
import me.selletra.controller.AppUtils;
import me.selletra.controller.ChatDatabase;
import me.selletra.model.CharacterProfile;
import me.selletra.model.ContactSource;
import me.selletra.model.Dialogue;

/** The public chats and contacts tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatListsTest {

    /**
     * The Robolectric application, used as the Context for ChatDatabase and for granting
     * permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built on the first showTab; null in a test that never shows a tab, which closeMainScreen
     * checks.
     */
    private ActivityController<MainSliderActivity> main;
    private ParseUser user;

    @Before
    public void logIn() throws Exception {
        user = TestSupport.newUser("lists " + System.currentTimeMillis());
        // currentUser is a static field, so it is cleared here to keep one test's user out of the
        // next.
        AppUtils.currentUser = null;
        TestSupport.bindStore(new StoreStandIn());
    }

    @After
    public void closeMainScreen() {
        if (main != null) {
            // Destroys in lifecycle order so the activity has ended before the next test builds
            // another.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void topChatsShowPublicRoomsNewestFirstNarrowedBySearchAndJoinOnTap() throws Exception {
        // A per-run token that makes these room names unique among any other rooms the server
        // returns.
        String token = "r" + System.currentTimeMillis();
        // An age of 60000 ms makes cats a minute older than dogs by updatedAtByClient.
        publicRoom(token + " cats", 60000);
        String dogs = publicRoom(token + " dogs", 0).getObjectId();
        showTab(0);
        TopChatsFragment top = (TopChatsFragment) pagerAdapter().getItem(0);
        // indexOf greater than 0, rather than at least 0, waits until cats has a row above it,
        // which the newer dogs room is expected to take.
        TestSupport.waitFor(() -> names(top).indexOf(token + " cats") > 0);
        int newer = names(top).indexOf(token + " dogs");
        assertTrue(newer >= 0 && newer < names(top).indexOf(token + " cats"));

        main.get().onOptionsItemSelected(shadowOf(main.get()).getOptionsMenu().findItem(R.id.topchatssearch));
        ((EditText) main.get().findViewById(R.id.search_field)).setText(token + " do");
        main.get().findViewById(R.id.search_button).performClick();
        // The partial text token + " do" matches dogs only, so the list narrows to one row.
        TestSupport.waitFor(() -> names(top).size() == 1);
        assertEquals(token + " dogs", names(top).get(0));

        ListView list = top.getListView();
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(dogs, opened.getStringExtra("dialogueId"));
        assertTrue(opened.getBooleanExtra("topChat", false));
    }

    @Test
    public void theContactsTabShowsTheAddressBookAndPeopleMetAndStartsChatsWithThem() throws Exception {
        CharacterProfile met = new CharacterProfile();
        met.setUserId("metUser" + System.currentTimeMillis());
        met.setName("Mia Met");
        ChatDatabase.getInstance(app).saveProfile(met, user.getObjectId());
        // syncAddressBook builds the main screen on item 2, so main exists from here on.
        syncAddressBook("Bob Device", "+49 30 555-0101");
        // Moves the pager off the contacts tab and back after the sync has stored the address
        // book.
        showTab(1);
        showTab(2);
        // Rows from both sources must appear: the device contact and the profile saved for the
        // user above.
        TestSupport.waitFor(() -> contactRow("Bob Device") >= 0 && contactRow("Mia Met") >= 0);

        contactsList().performItemClick(null, contactRow("Bob Device"), 0);
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The phone extra holds the number with plus, spaces and dash removed, digits only.
        assertEquals("49305550101", chat.getStringExtra("phone"));
        contactsList().performItemClick(null, contactRow("Mia Met"), 0);
        chat = shadowOf(main.get()).getNextStartedActivity();
        // A profile row opens by user id instead, with private set to 1.
        assertEquals(met.getUserId(), chat.getStringExtra("userId"));
        assertEquals(1, chat.getIntExtra("private", 0));

        main.get().findViewById(R.id.invite_friends_button).performClick();
        // The started intent carries the share intent in EXTRA_INTENT, and its text begins with
        // the SMS_INVITE string.
        Intent invite = shadowOf(main.get()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.SMS_INVITE)));
    }

    @Test
    public void aNewContactFromTheMenuAppearsInTheContactsTab() throws Exception {
        // An empty address book: the sync still has to write a contact row, which syncAddressBook
        // waits for.
        syncAddressBook();
        shadowOf(main.get()).clickMenuItem(R.id.new_contact);
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // The NewContact screen is built from the intent the menu item started.
        NewContact form = Robolectric.buildActivity(NewContact.class, next).setup().get();
        ((EditText) form.findViewById(R.id.new_contact_name)).setText("Carl New");
        ((EditText) form.findViewById(R.id.new_contact_phone)).setText("+49 30 555 0202");
        form.findViewById(R.id.new_contact_save).performClick();
        // isFinishing after the click shows the form closed itself on save.
        assertTrue(form.isFinishing());

        // Runs the main screen through stop and restart, as on a return from the form, before
        // looking for the row.
        main.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> contactRow("Carl New") >= 0);
        // The subtitle is the stored number with plus and spaces gone.
        assertEquals("49305550202", ((ContactSource) contactsFragment().getAdapter().getContacts()
                .get(contactRow("Carl New"))).getSubtitle());
    }

    /**
     * The device's address book holds these names and numbers; the main screen opens on the
     * contacts tab, which asks for the contacts permission, and the user grants it: the address
     * book is copied.
     */
    private void syncAddressBook(String... namesAndNumbers) throws Exception {
        // Static, so it must be set before the provider answers a query.
        DeviceContacts.rows = namesAndNumbers;
        // Registers DeviceContacts for the contacts authority, so the app's contacts query reaches
        // it.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        showTab(2);
        main.get().onRequestPermissionsResult(42, new String[] {Manifest.permission.READ_CONTACTS},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Returns only after the local contact row for the username exists.
        TestSupport.waitFor(() -> ChatDatabase.getInstance(app).getContact(user.getUsername()) != null);
    }

    private ContactsFragment contactsFragment() {
        return (ContactsFragment) pagerAdapter().getItem(2);
    }

    private ListView contactsList() {
        return contactsFragment().getListView();
    }

    /** The position of the contacts tab's row with this name, -1 for none. */
    private int contactRow(String name) {
        return TestSupport.contactNames(contactsFragment()).indexOf(name);
    }

    /** The device's contacts provider: the phone numbers of the address book, name first. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Flat pairs: an even index holds a name, the next odd index its number; an empty array
         * yields an empty cursor.
         */
        static String[] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder) {
            // Columns follow the caller's projection, so indices 0 and 1, as SyncContactsTask
            // reads them, give name and number.
            MatrixCursor cursor = new MatrixCursor(projection);
            // uri, selection and sortOrder are ignored; rows come back in array order.
            for (int i = 0; i < rows.length; i += 2) {
                cursor.addRow(new Object[] {rows[i], rows[i + 1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods are no-ops; the provider only answers queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private ParseObject publicRoom(String name, long ageMillis) throws Exception {
        ParseObject room = new ParseObject("Dialogues");
        room.put("guestname", name);
        room.put("public", true);
        room.put("private", false);
        room.put("pornfree", true);
        room.put("lastmessage", "hello " + name);
        // ageMillis is subtracted from now, so an age of 0 gives the newest room.
        room.put("updatedAtByClient", new Date(System.currentTimeMillis() - ageMillis));
        // save blocks until the server has the room, so it can be listed right after.
        room.save();
        return room;
    }

    private void showTab(int page) {
        if (main == null) {
            // setup runs the activity up to resumed; later calls reuse it and only move the pager.
            main = Robolectric.buildActivity(MainSliderActivity.class).setup();
        }
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(page);
    }

    private ChatsPagerAdapter pagerAdapter() {
        return (ChatsPagerAdapter) ((ViewPager) main.get().findViewById(R.id.pager)).getAdapter();
    }

    private static List<String> names(TopChatsFragment top) {
        List<String> names = new ArrayList<>();
        // An adapter not yet set gives an empty list, so polls can run before the fragment has
        // loaded.
        if (top.getAdapter() != null) {
            for (Object item : top.getAdapter().getItems()) {
                names.add(((Dialogue) item).getDisplayName());
            }
        }
        return names;
    }
}
