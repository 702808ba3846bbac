/*
 * Keeps a local SQLite copy of a chat app's data: messages, dialogues, contacts, cached profiles,
 * blocks, exclusions, mutes, prices and per-user settings. All callers share one helper from
 * getInstance. Parse objects and model objects go in through persist and save methods, which
 * mostly delete the matching rows and then insert fresh ones. Get methods rebuild Dialogue,
 * Attachment, CharacterProfile and other models from cursor columns. Data methods first reassign
 * the shared database field from getWritableDatabase, and batch writes run inside a transaction
 * that commits only when the whole loop finishes. Any schema version change drops the listed
 * tables and recreates them empty, and background tasks for contact sync, cleanup, trimming and
 * message conversion are started from here.
 */
package me.selletra.controller;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import me.selletra.R;
import me.selletra.activities.ConversationActivity;
import me.selletra.callbacks.ResultCallback;
import me.selletra.model.Attachment;
import me.selletra.model.CharacterProfile;
import me.selletra.model.ChatInfo;
import me.selletra.model.ContactSource;
import me.selletra.model.Dialogue;
import me.selletra.model.KeyValue;
import me.selletra.model.ParticipantGroup;
import me.selletra.model.ScoredLabel;
import me.selletra.task.ConvertMessagesTask;
import me.selletra.task.DbCleanupTask;
import me.selletra.task.SyncContactsTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide SQLite cache in selletra.db for messages, dialogues, contacts, profiles, blocks,
 * prices and per-user settings.
 */
public class ChatDatabase extends SQLiteOpenHelper {

    /**
     * Owner id under which top-chat dialogues are stored in the dialogues table in place of a real
     * user id. moveTopChats and deleteOlderMessages use this field, and persistDialogues compares
     * against the same literal.
     */
    public final String topChatsId = "topchats";
    /**
     * Application context passed in by getInstance. markChatsRead uses it for string resources and
     * startCleanupTask hands it to DbCleanupTask.
     */
    private Context context;
    /**
     * One helper per process, created lazily under the class lock in getInstance.
     */
    private static ChatDatabase instance;
    /**
     * Shared handle that almost every data method reassigns before use. getWritableDatabase
     * returns the helper's cached open connection, so all methods and transactions here run on the
     * same connection.
     */
    SQLiteDatabase database;

    /**
     * Private so that callers go through getInstance. 58 is the schema version: opening a file
     * stored with an older version runs onUpgrade, which wipes the cache.
     */
    private ChatDatabase(Context context) {
        super(context, "selletra.db", null, 58);
        this.context = context;
    }

    /**
     * Synchronized so that two threads cannot both see null and build two helpers. The application
     * context is kept instead of the caller's, so the long-lived singleton does not hold on to an
     * Activity.
     */
    public static synchronized ChatDatabase getInstance(Context context) {

        if (instance == null) {
            instance = new ChatDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every statement uses IF NOT EXISTS, so running this on a database that already has the
     * tables changes nothing. Times are written as millisecond longs into the DATE columns, and
     * booleans as 0 or 1 integers. messages.ID is the autoincrement row id: getMessagesSince hands
     * it out as rowId, and persistDummyMessage deletes by it when trimming.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS messages(dataName VARCHAR, dataUrl VARCHAR, color INTEGER, senderId VARCHAR, blessed INTEGER, frompn INTEGER, receiver VARCHAR, message VARCHAR, dialogue VARCHAR, createdAt DATE, photo BLOB, dummyId VARCHAR, messageId VARCHAR, avatar INTEGER, ID INTEGER PRIMARY KEY AUTOINCREMENT);");
        db.execSQL("CREATE TABLE IF NOT EXISTS dialogues(spguest INTEGER, spfounder INTEGER, private INTEGER, public INTEGER, founderId VARCHAR, guestId VARCHAR, dialogueId VARCHAR, pornfree INTEGER, groupadmins VARCHAR, isread INTEGER, founder VARCHAR, guest VARCHAR, lastmessage VARCHAR, guestname VARCHAR, readbyguest INTEGER, readbyfounder INTEGER, updatedAtByClient DATE, foundername VARCHAR, messagecount INTEGER, userId VARCHAR, createdAt DATE);");
        db.execSQL("CREATE TABLE IF NOT EXISTS users(userId VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS block(userId VARCHAR, blockedId VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS adressbook(owner VARCHAR, contactNames VARCHAR, contactPhones VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS excdialogues(dialogueId VARCHAR, guestname VARCHAR, updatedAtByClient DATE, userId VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS profiles(isVip INTEGER, likesMale INTEGER, likesFemale INTEGER, blessed INTEGER, teddies INTEGER, diamonds INTEGER, roses INTEGER, hearts INTEGER, isAdmin INTEGER, karma INTEGER, antikarma INTEGER, profileName VARCHAR, age INTEGER, female INTEGER, avatar INTEGER, belongsTo VARCHAR, userId VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS blocked_dialogues(dialogueId VARCHAR, userId VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS notifications(dialogueId VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS gifts(userId VARCHAR, roses INTEGER, teddies INTEGER, hearts INTEGER, diamonds INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS params(userId VARCHAR, param_name VARCHAR, param1 VARCHAR, param2 VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS prices(product VARCHAR, price VARCHAR, type VARCHAR, micros INTEGER, currency VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS silent(silentId VARCHAR, belongsTo VARCHAR)");
    }

    /**
     * Errors from walking or deleting the cache directory are swallowed, so a failed clear reports
     * nothing.
     */
    public static void clearCache(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        }catch (Exception e){

        }
    }

    /**
     * Works depth-first, because File.delete refuses a directory that still has entries. Returns
     * true only when the whole tree is gone. The first child that cannot be deleted stops the walk
     * and returns false, which leaves later siblings and the directory itself in place. A null or
     * missing path also returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean res = false;
        if (fileOrDirectory!=null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()){
                if (!deleteRecursive(new File(fileOrDirectory, child))) return res;
            }
            return fileOrDirectory.delete();
        }

        if (fileOrDirectory!=null && fileOrDirectory.isFile()) {
            res = fileOrDirectory.delete();
        }

        return res;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: the listed tables are dropped and then recreated empty.
        db = dropTables(db);
        createTables(db);
    }

    /**
     * Does the same drop and create as an upgrade, but on demand and without a version change.
     */
    public void resetDatabase() {
        database = getWritableDatabase();
        database = dropTables(database);
        onCreate(database);
    }

    /**
     * The notifications table is not in this list. Its rows therefore survive an upgrade or a
     * reset, and createTables then leaves that table as it is. Dropping a name that createTables
     * never makes, such as avatars, does nothing because of IF EXISTS.
     */
    private SQLiteDatabase dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS dialogues");
        db.execSQL("DROP TABLE IF EXISTS users");
        db.execSQL("DROP TABLE IF EXISTS block");
        db.execSQL("DROP TABLE IF EXISTS adressbook");
        db.execSQL("DROP TABLE IF EXISTS excdialogues");
        db.execSQL("DROP TABLE IF EXISTS avatars");
        db.execSQL("DROP TABLE IF EXISTS profiles");
        db.execSQL("DROP TABLE IF EXISTS params");
        db.execSQL("DROP TABLE IF EXISTS blocked_dialogues");
        db.execSQL("DROP TABLE IF EXISTS gifts");
        db.execSQL("DROP TABLE IF EXISTS prices");
        db.execSQL("DROP TABLE IF EXISTS silent");
        return db;
    }

    public void clearNotifications() {
        database = getWritableDatabase();
        // Removes every notifications row, for all dialogues at once.
        database.delete("notifications", null, null);
    }

    /**
     * Replaces the owner's address book row. Names and phones from storedContacts are first removed from the
     * lists and then appended, so each one appears once and at the end. The passed lists are
     * changed in place.
     */
    public void saveContacts(String userId, ArrayList names, ArrayList phones, ParticipantGroup storedContacts) {
        if (storedContacts != null) {
            List<String> storedNames = storedContacts.getNames();
            List<String> storedPhones = storedContacts.getPhones();
            // Each removeAll followed by addAll moves the stored entries to the end. Example:
            // names [A, B] with stored [B, C] shrinks to [A] and then becomes [A, B, C].
            names.removeAll(storedNames);
            names.addAll(storedNames);
            phones.removeAll(storedPhones);
            phones.addAll(storedPhones);
        }

        // The JSON is built from the prepared group, not from the raw lists, so the entries are
        // stored in the form that AppUtils.prepareContacts returns.
        ParticipantGroup contacts = AppUtils.prepareContacts(new ParticipantGroup(userId, names, phones));
        List<String> contactNames = contacts.getNames();
        List<String> contactPhones = contacts.getPhones();
        ContentValues values = new ContentValues();
        values.put("owner", userId);
        if (names != null && phones != null) {
            // Each list is wrapped in its own JSON object under a fixed key, which is the format
            // getContact parses back. A JSONException is only printed. That object then stays
            // empty, and getContact turns it into empty lists.
            JSONObject contactNameJson = new JSONObject();
            JSONObject contactPhoneJson = new JSONObject();
            try {
                contactNameJson.put("contactNames", new JSONArray(contactNames));
                contactPhoneJson.put("contactPhones", new JSONArray(contactPhones));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String nameJsonString = contactNameJson.toString();
            String phoneJsonString = contactPhoneJson.toString();
            values.put("contactNames", nameJsonString);
            values.put("contactPhones", phoneJsonString);
        } else {
            values.putNull("contactNames");
            values.putNull("contactPhones");
        }
        // Delete then insert keeps at most one address-book row per owner. The pair is not wrapped
        // in a transaction.
        database = getWritableDatabase();
        database.delete("adressbook", "owner = ?", new String[]{userId});
        database.insert("adressbook", null, values);
    }

    /**
     * Does nothing when the owner has no stored row. Otherwise the new entry is added to the
     * loaded group, and the full lists are saved again with no stored group, so saveContacts does
     * no reordering.
     */
    public void updateContact(String userId, String name, String phone) {
        ParticipantGroup curContact = getContact(userId);
        if (curContact != null) {
            curContact.addContact(name, phone);
            ArrayList<String> allnames = new ArrayList<>();
            ArrayList<String> allphones = new ArrayList<>();
            allnames.addAll(curContact.getNames());
            allphones.addAll(curContact.getPhones());
            saveContacts(userId, allnames, allphones, null);
        }
    }

    /**
     * Returns null when the owner has no row. If several rows exist the last one wins, though
     * saveContacts keeps only one. A NULL column gives a group with null lists, and unparseable
     * JSON returns null. Arrays of different lengths give two empty lists, so names and phones
     * stay paired by position.
     */
    public ParticipantGroup getContact(String userId) {
        database = getWritableDatabase();
        ParticipantGroup contact = null;
        Cursor c = database.rawQuery("Select * from adressbook where owner = ?", new String[]{userId});
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            List<String> contactNames = null;
            List<String> contactPhones = null;
            // Indexes 1 and 2 follow the adressbook column order of owner, contactNames and
            // contactPhones, so reordering that table's columns would break this read.
            String cnames_string = c.getString(1);
            String cphones_string = c.getString(2);
            if (cnames_string != null && cphones_string != null) {
                JSONObject cnames_json = null;
                JSONObject cphones_json = null;
                try {
                    cnames_json = new JSONObject(cnames_string);
                    cphones_json = new JSONObject(cphones_string);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (cnames_json == null || cphones_json == null) {
                    return null;
                }
                JSONArray cnames_json_array = cnames_json.optJSONArray("contactNames");
                JSONArray cphones_json_array = cphones_json.optJSONArray("contactPhones");
                contactNames = new ArrayList<>();
                contactPhones = new ArrayList<>();
                if (cnames_json_array != null && cphones_json_array != null) {
                    try {
                        if (cphones_json_array.length() == cnames_json_array.length()) {
                            int count = cnames_json_array.length();
                            for (int i = 0; i < count; i++) {
                                contactNames.add(cnames_json_array.get(i).toString());
                                contactPhones.add(cphones_json_array.get(i).toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            contact = new ParticipantGroup(userId, contactNames, contactPhones);
        }
        c.close();
        return contact;
    }

    /**
     * Lists the profiles cached by userId for other users, leaving out the owner's own profile.
     */
    public List getProfiles(String userId) {
        List profiles = new ArrayList<>();
        database = getWritableDatabase();
        Cursor c = database.rawQuery("select * from profiles where belongsTo = ? and userId != ?", new String[]{userId, userId});
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            // Columns are looked up by name, so their order in the profiles table does not matter
            // here.
            String profileName = c.getString(c.getColumnIndex("profileName"));
            String profileId = c.getString(c.getColumnIndex("userId"));
            int age = c.getInt(c.getColumnIndex("age"));
            boolean female = c.getInt(c.getColumnIndex("female")) == 1;
            int karma = c.getInt(c.getColumnIndex("karma"));
            int antikarma = c.getInt(c.getColumnIndex("antikarma"));
            int avatar = c.getInt(c.getColumnIndex("avatar"));
            // Only the name, age, karma, antikarma and sex go through the constructor, with null
            // in the second slot and a fixed source tag. The id and avatar are set afterwards.
            ContactSource profile = new ContactSource(profileName, null, age, karma, antikarma, female, "SELLETRA_CONTACT");
            profile.setUserId(profileId);
            profile.setAvatar(avatar);
            profiles.add(profile);
        }
        c.close();
        return profiles;
    }

    /**
     * Stores a message locally that has no server messageId yet. deleteDummyMessages later keys on
     * that missing id. The row gets a random local id, prefixed dummy- when antiFlood is set and
     * flood- otherwise. That id is returned even when the insert fails. The caller's list of shown
     * messages is used for the timestamp fallback and for the trim check.
     */
    public String persistDummyMessage(ParseObject message, List messages, Activity context) {
        long startTime = new Date().getTime();
        String dummyId = "dummy-" + UUID.randomUUID().toString();
        String receiver = message.getString("receiver");
        String msgContent = message.getString("message");
        String senderId = message.getString("senderId");
        String dialogue = message.getString("dialogue");
        Date createdAt = message.getCreatedAt();
        ParseFile msgFile = message.getParseFile("photo");
        int avatar = message.getInt("avatar");
        boolean isDummy = message.getBoolean("antiFlood");
        boolean blessed = message.getBoolean("blessed");
        // blessed is stored as 1 or 0, and color stays 0 when the object has no color field.
        int blessedInt = blessed ? 1 : 0;
        int color = 0;
        if (message.has("color")) {
            color = message.getInt("color");
        }

        ContentValues newValues = new ContentValues();
        newValues.put("receiver", receiver);
        newValues.put("senderId", senderId);
        newValues.put("message", msgContent);
        newValues.put("dialogue", dialogue);
        newValues.put("blessed", blessedInt);
        newValues.put("color", color);
        // Without a server timestamp, the row is placed just after the last element of the
        // caller's list so that it sorts after it. Example: if that element was created at 1000
        // ms, the new row gets 1001. The list elements must be Attachments. With an empty or null
        // list the current time is used.
        if (createdAt == null) {
            if (messages != null && !messages.isEmpty()) {
                long timeInMillis = ((Attachment)messages.get(messages.size() - 1)).getCreatedAt().getTime();
                createdAt = new Date(timeInMillis + 1L);
            } else {
                createdAt = new Date();
            }
        }
        long createdAtInMillis = createdAt.getTime();
        newValues.put("createdAt", createdAtInMillis);
        dummyId = isDummy? dummyId:"flood-" + UUID.randomUUID().toString();
        newValues.put("dummyId", dummyId);
        // getData loads the file's bytes during this call. If that fails, the error is logged and
        // reported and the photo value is never put, so the column stays NULL.
        if (msgFile != null) {
            try {
                newValues.put("photo", msgFile.getData());
            } catch (ParseException e) {
                e.printStackTrace();
                AppUtils.logException(e, context);
                AppUtils.reportException(e, context);
            }
        } else {
            newValues.putNull("photo");
        }
        newValues.put("avatar", avatar);
        database = getWritableDatabase();
        // The trim and the insert share one transaction. On any exception the error is reported
        // and both are rolled back.
        database.beginTransaction();
        try {
            // keep at most 50 messages per dialogue: drop the oldest one
            if (messages != null && messages.size() >= 50) {
                // The 50 is checked against the caller's list, not counted in the table. Only one
                // row is removed per call, and none when the table holds none of the dialogue.
                Cursor cursor = database.rawQuery("select ID from messages where dialogue = ? order by createdAt asc limit 1", new String[] { dialogue });
                if (cursor.moveToPosition(0)) {
                    String msgId = cursor.getString(cursor.getColumnIndex("ID"));
                    database.delete("messages", "ID = ?", new String[] { msgId });
                }
                cursor.close();
            }
            database.insert("messages", null, newValues);
            // yieldIfContendedSafely may briefly commit and reopen the transaction when another
            // thread is waiting for the database.
            database.yieldIfContendedSafely();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.reportException(e, context);
        } finally {
            database.endTransaction();
        }
        Log.i("db_perf", "persistDummyMessage done in " + (new Date().getTime() - startTime));
        return dummyId;
    }

    public List getMessages(String dialogue, int limit) {
        // Uses a fixed early cutoff and skips photo bytes, so photo is null in every Attachment
        // this returns.
        return getMessagesSince(946684800000L, dialogue, limit, false);
    }

    /**
     * Returns Attachments newest first. The cutoff is a millisecond time compared with the stored
     * createdAt, and rows with NULL createdAt always pass. Passing the dialogue id all drops the
     * dialogue filter. A limit of 0 adds no LIMIT clause. Photo blobs are read only when
     * fetchPhoto is true.
     */
    public List getMessagesSince(long lastUpdateMils, String dialogue, int limit, boolean fetchPhoto) {
        long startTime = new Date().getTime();
        List messages = new ArrayList<>();
        // lastUpdateMils is a long, so concatenating it into the SQL gives a plain number, while
        // the dialogue id is bound as an argument.
        String whereString = "(createdAt > " + lastUpdateMils + " or createdAt is null)";
        String[] whereArgs = new String[]{ dialogue };
        // For all, whereArgs must be null, because the query then has no placeholder to bind.
        if (dialogue.equals("all")) {
            whereArgs = null;
        } else {
            whereString = "dialogue = ? and " + whereString;
        }
        String basicQuery = "select * from messages where " + whereString + " order by createdAt desc";
        // One fixed dialogue id always gets a limit of 20, whatever the caller passed.
        if (dialogue.equals("HEZzuu2iAP")) {
            limit = 20;
        }
        String limitQuery = limit != 0 ? basicQuery + " limit " + limit : basicQuery;
        database = getWritableDatabase();

        Cursor cursor = database.rawQuery(limitQuery, whereArgs);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            // A row that fails to read is printed and skipped, so the result can hold fewer rows
            // than the limit.
            try {
                String receiver = cursor.getString(cursor.getColumnIndex("receiver"));
                String message = cursor.getString(cursor.getColumnIndex("message"));
                String senderId = cursor.getString(cursor.getColumnIndex("senderId"));
                String dialogueId = cursor.getString(cursor.getColumnIndex("dialogue"));
                // A NULL createdAt reads back as 0, so such rows come out with the epoch as their
                // time.
                Date attachedAt = new Date(cursor.getLong(cursor.getColumnIndex("createdAt")));
                int blessedInt = cursor.getInt(cursor.getColumnIndex("blessed"));
                byte[] photo = null;
                if (fetchPhoto) {
                    try {
                        photo = cursor.getBlob(cursor.getColumnIndex("photo"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String dummyId = cursor.getString(cursor.getColumnIndex("dummyId"));
                String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
                int avatar = cursor.getInt(cursor.getColumnIndex("avatar"));
                int dbMsgID = cursor.getInt(cursor.getColumnIndex("ID"));
                int pn = cursor.getInt(cursor.getColumnIndex("frompn"));
                int color = cursor.getInt(cursor.getColumnIndex("color"));
                String dataName = cursor.getString(cursor.getColumnIndex("dataName"));
                String dataUrl = cursor.getString(cursor.getColumnIndex("dataUrl"));
                // The columns past the constructor's go in through setters; status holds dataUrl.
                // persistStealthyMessages reads them back the same way.
                Attachment attachment = new Attachment(receiver, null, message, dialogueId, attachedAt, photo, messageId);
                attachment.setDummyId(dummyId);
                attachment.setAvatar(avatar);
                attachment.setRowId(dbMsgID);
                attachment.setBlessed(blessedInt);
                attachment.setFromPush(pn);
                attachment.setSenderId(senderId);
                attachment.setColor(color);
                attachment.setStatus(dataUrl);
                messages.add(attachment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        Log.i("db_perf", "fetching messages done in " + (new Date().getTime() - startTime));
        return messages;
    }

    /**
     * Writes a batch of Parse dialogue objects for one owner and returns the Dialogue models that
     * were written. Each element must be a ParseObject. Each dialogue is upserted by a delete and
     * an insert on dialogueId and userId, all within one transaction.
     */
    public List persistDialogues(List knownChats, List dialogues, String userId) {
        List updated = new ArrayList<>();
        database = getWritableDatabase();
        database.beginTransaction();
        try {
            for (Object dialogue : dialogues) {
                ParseObject dlg = (ParseObject) dialogue;
                String dialogueId = dlg.getObjectId();
                String lastMessage = dlg.getString("lastmessage");
                // top chats that are already known with the same last message are skipped
                boolean dialogueIsNew = true;
                // For top chats, a dialogue already in knownChats with the same last message is skipped
                // and left out of the returned list.
                if (userId.equals("topchats") && knownChats != null && !knownChats.isEmpty()) {
                    for (Object chatObj : knownChats) {
                        Dialogue chat = (Dialogue) chatObj;
                        if (dialogueId.equals(chat.getDialogueId())
                                && lastMessage.equals(chat.getLastMessage())) {
                            dialogueIsNew = false;
                            break;
                        }
                    }
                }
                if (dialogueIsNew) {
                    // status carries the raw guest field. The same field also decides the private
                    // and public flags below.
                    String status = null;
                    if (dlg.has("guest")) {
                        status = dlg.getString("guest");
                    }
                    // Missing fields fall back to defaults: ids become none, names become
                    // Anonymous and read flags become false. An empty guest name also becomes
                    // Anonymous, but foundername is kept exactly as given and may be null.
                    String guestId = "none";
                    if (dlg.has("guestId")) {
                        guestId = dlg.getString("guestId");
                    }
                    String founderIdStr = "none";
                    if (dlg.has("founderId")) {
                        founderIdStr = dlg.getString("founderId");
                    }
                    String guestname = "Anonymous";
                    if (dlg.has("guestname")) {
                        guestname = dlg.getString("guestname");
                    }
                    if (guestname == null || guestname.isEmpty()) {
                        guestname = "Anonymous";
                    }
                    String foundername = "Anonymous";
                    if (dlg.has("foundername")) {
                        foundername = dlg.getString("foundername");
                    }
                    boolean readbyguest = false;
                    if (dlg.has("readbyguest")) {
                        readbyguest = dlg.getBoolean("readbyguest");
                    }
                    int readbyguestInt = readbyguest ? 1 : 0;
                    boolean readbyfounder = false;
                    if (dlg.has("readbyfounder")) {
                        readbyfounder = dlg.getBoolean("readbyfounder");
                    }
                    int readbyfounderInt = readbyfounder ? 1 : 0;
                    // updatedAtByClient is required: without it getTime throws and the whole batch
                    // is rolled back. createdAt falls back to the current time for the row, but
                    // stays null in the returned model.
                    Date updatedAtClient = dlg.getDate("updatedAtByClient");
                    long updatedAtByClient = updatedAtClient.getTime();
                    Date createdAt = dlg.getCreatedAt();
                    long createdAtRaw = createdAt != null? createdAt.getTime() : new Date().getTime();
                    long messagecount = 0L;
                    if (dlg.has("msgCount")) {
                        messagecount = dlg.getLong("msgCount");
                    }
                    boolean isPrivate = false;
                    if (dlg.has("private")) {
                        isPrivate = dlg.getBoolean("private");
                    }
                    int priv = isPrivate ? 1 : 0;
                    int pub = 0;
                    if (dlg.has("public")) {
                        pub = dlg.getBoolean("public") ? 1 : 0;
                    }
                    // The guest value sets the flags whenever either flag field is absent. group
                    // gives neither private nor public, public gives public, and any other value
                    // gives private. Example: guest public with a public field of false and no
                    // private field yields private 0 and public 1.
                    if ((!dlg.has("public") || !dlg.has("private")) && dlg.has("guest")) {
                        String guest = dlg.getString("guest");
                        if (guest.equals("group")) {
                            priv = 0;
                            pub = 0;
                        } else if (guest.equals("public")) {
                            priv = 0;
                            pub = 1;
                        } else {
                            priv = 1;
                            pub = 0;
                        }
                    }
                    // With none of the three fields present, the dialogue is treated as private.
                    if (!dlg.has("guest") && !dlg.has("public") && !dlg.has("private")) {
                        priv = 1;
                        pub = 0;
                    }
                    // Top-chat rows are stored with both flags cleared, whatever the server sent.
                    if (userId.equals("topchats")) {
                        pub = 0;
                        priv = 0;
                    }
                    boolean pornfree =  false;
                    if (dlg.has("pornfree")) {
                        pornfree = dlg.getBoolean("pornfree");
                    }
                    int pornfreeInt = pornfree? 1:0;
                    String lastSenderId = "none";
                    if (dlg.has("lastSenderId")) {
                        lastSenderId = dlg.getString("lastSenderId");
                    }
                    // A dialogue whose last message was sent by this owner counts as read.
                    int isRead;
                    if (userId.equals(lastSenderId)) {
                        isRead = 1;
                    } else {
                        isRead = 0;
                    }

                    String groupadmins = null;
                    List participants = null;
                    // Group admins are encoded by AppUtils and joined with commas. The get methods
                    // split on commas and decode, so an encoded entry that contained a comma would
                    // come back split in two.
                    if (dlg.has("groupAdmins")) {
                        List groupAdmins = AppUtils.encodeGroupAdmins(dlg.getList("groupAdmins"));
                        groupadmins = TextUtils.join(",", groupAdmins);
                        participants = groupAdmins;
                    }

                    // spGuest and spFounder are read without a has check, unlike the other
                    // optional fields, and stored as 1 or 0.
                    int spg = dlg.getBoolean("spGuest") ? 1 : 0;
                    int spf = dlg.getBoolean("spFounder") ? 1 : 0;

                    ContentValues values = new ContentValues();
                    values.put("userId", userId);
                    values.put("spguest", spg);
                    values.put("spfounder", spf);
                    values.put("dialogueId", dialogueId);
                    values.put("lastmessage", lastMessage);
                    values.put("guestname", guestname);
                    values.put("guestId", guestId);
                    values.put("founderId", founderIdStr);
                    values.put("readbyguest", readbyguestInt);
                    values.put("readbyfounder", readbyfounderInt);
                    values.put("updatedAtByClient", updatedAtByClient);
                    values.put("createdAt", createdAtRaw);
                    values.put("messagecount", messagecount);
                    values.put("isread", isRead);
                    if (groupadmins != null) {
                        values.put("groupadmins", groupadmins);
                    } else {
                        values.putNull("groupadmins");
                    }

                    if (foundername != null) {
                        values.put("foundername", foundername);
                    } else {
                        values.putNull("foundername");
                    }
                    values.put("pornfree", pornfreeInt);
                    values.put("private", priv);
                    values.put("public", pub);
                    // When guest is absent the column is left out of the insert, so it is NULL on
                    // the fresh row.
                    if (status != null) {
                        values.put("guest", status);
                    }
                    // Deleting first keeps one row per dialogue and owner. Another owner's row for
                    // the same dialogue is not touched.
                    database.delete("dialogues", "dialogueId = ? and userId = ?", new String[]{dialogueId, userId});
                    database.insert("dialogues", null, values);

                    // The returned model mirrors what was stored, including the flags after the
                    // rules above, but its read flag is not set from isRead.
                    Dialogue storedDialogue = new Dialogue(
                            dialogueId, founderIdStr, guestId, lastMessage,
                            guestname, readbyguest, readbyfounder,
                            updatedAtClient, foundername, createdAt, messagecount
                    );
                    storedDialogue.setGroupAdmins(participants);
                    storedDialogue.setPornFree(pornfree);
                    storedDialogue.setPrivateFlag(priv);
                    storedDialogue.setPublicFlag(pub);
                    storedDialogue.setGuest(status);
                    storedDialogue.setSpFounder(spf);
                    storedDialogue.setSpGuest(spg);

                    updated.add(storedDialogue);
                }
            }
            database.yieldIfContendedSafely();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // rolled back: none of them is written
            updated.clear();
        } finally {
            database.endTransaction();
        }
        return updated;
    }

    /**
     * Returns null when dialogueId is null. Otherwise it returns at most one dialogue, the most
     * recently updated. A null userId matches the dialogue under any owner.
     */
    public List getDialogues(String dialogueId, String userId) {
        boolean hasDialogueId = dialogueId != null;
        String query = "Select * from dialogues where dialogueId = ? and userId = ? order by updatedAtByClient desc limit 1";
        String[] whereValues = new String[]{ dialogueId, userId };
        if (userId == null) {
            query = "Select * from dialogues where dialogueId = ? order by updatedAtByClient desc limit 1";
            whereValues = new String[]{ dialogueId };
        }
        List dialogues = null;
        if (hasDialogueId) {
            dialogues = new ArrayList<>();
            database = getWritableDatabase();
            Cursor c = database.rawQuery(query, whereValues);
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                String dialogueName = c.getString(c.getColumnIndex("dialogueId"));
                String lastMessage = c.getString(c.getColumnIndex("lastmessage"));
                String founderId = c.getString(c.getColumnIndex("founderId"));
                String guestId = c.getString(c.getColumnIndex("guestId"));
                String status = c.getString(c.getColumnIndex("guest"));
                String guestNameString = c.getString(c.getColumnIndex("guestname"));
                boolean readbyguest = c.getInt(c.getColumnIndex("readbyguest")) != 0;
                boolean readbyfounder = c.getInt(c.getColumnIndex("readbyfounder")) != 0;
                Date updatedAtByClient = new Date(c.getLong(c.getColumnIndex("updatedAtByClient")));
                Date createdAt = new Date(c.getLong(c.getColumnIndex("createdAt")));
                String foundername = c.getString(c.getColumnIndex("foundername"));
                long messagecount = c.getLong(c.getColumnIndex("messagecount"));
                int isRead = c.getInt(c.getColumnIndex("isread"));
                String gradmins = c.getString(c.getColumnIndex("groupadmins"));
                List groupAdmins = null;
                // groupadmins holds the comma-joined encoded list written by persistDialogues or
                // saveDialogue. Splitting and decoding turn it back into the admin list, and NULL
                // stays null.
                if (gradmins != null) {
                    String[] gradmins_array = TextUtils.split(gradmins, ",");
                    List groupAdminsOnly = new ArrayList<>(Arrays.asList(gradmins_array));
                    groupAdmins = AppUtils.decodeGroupAdmins(groupAdminsOnly);
                }
                boolean pornfree = c.getInt(c.getColumnIndex("pornfree")) != 0;
                int spf = c.getInt(c.getColumnIndex("spfounder"));
                int spg = c.getInt(c.getColumnIndex("spguest"));
                int isPublic = c.getInt(c.getColumnIndex("public"));
                int isPrivate = c.getInt(c.getColumnIndex("private"));
                Dialogue dialogue = new Dialogue(
                        dialogueName, founderId, guestId, lastMessage,
                        guestNameString, readbyguest, readbyfounder,
                        updatedAtByClient, foundername, createdAt,
                        messagecount
                );
                // isread is set to 1 by persistDialogues, markRead, markDialogueRead,
                // markChatsRead and fixDialogues, and elsewhere it is 0 or what saveDialogue
                // copies from the model.
                dialogue.setReadFlag(isRead);
                dialogue.setGroupAdmins(groupAdmins);
                dialogue.setPornFree(pornfree);
                dialogue.setPrivateFlag(isPrivate);
                dialogue.setPublicFlag(isPublic);
                dialogue.setGuest(status);
                dialogue.setSpGuest(spg);
                dialogue.setSpFounder(spf);
                dialogues.add(dialogue);
            }
            c.close();
        }
        return dialogues;
    }

    public void startSyncTask(Context context, String userId, Activity activity) {
        // Launches SyncContactsTask with the given user id, context and activity. The helper's own
        // context is not used.
        new SyncContactsTask(userId, context, activity).execute();
    }

    /**
     * Returns the pair with the blocker as key and the blocked user as value, or null when the
     * pair is not stored. saveBlock keeps at most one row per pair.
     */
    public KeyValue getBlock(String userId, String blockedId) {
        database = getWritableDatabase();
        Cursor c = database.rawQuery("Select * from block where userId = ? and blockedId = ?", new String[]{ userId, blockedId });
        KeyValue block = null;
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            String blockingId = c.getString(c.getColumnIndex("userId"));
            String blkdId = c.getString(c.getColumnIndex("blockedId"));
            block = new KeyValue(blockingId, blkdId);
        }
        c.close();
        return block;
    }

    public void deleteDummyMessages() {
        long startTime = new Date().getTime();
        database = getWritableDatabase();
        // Rows with no messageId include every row written by persistDummyMessage, so this clears
        // all unconfirmed local messages across every dialogue.
        database.delete("messages", "messageId is null", null);
        Log.i("db_perf", "all dummy delete done in " + (new Date().getTime() - startTime));
    }

    /**
     * A plain insert with no duplicate check, so adding the same id twice stores two rows.
     * deleteUser removes all of them at once.
     */
    public void addUser(String userId) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        database.insert("users", null, values);
    }

    public List getDialogueList(String userId) {
        List dialogues = new ArrayList<>();
        database = getWritableDatabase();
        // Lists the owner's dialogues newest first. The test against [none] also drops rows whose
        // lastmessage is NULL, because an SQL comparison with NULL is never true.
        Cursor c = database.rawQuery("select * from dialogues where userId = ? and lastmessage != ? order by updatedAtByClient desc", new String[]{ userId, "[none]" });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            String dialogueId = c.getString(c.getColumnIndex("dialogueId"));
            String lastMessage = c.getString(c.getColumnIndex("lastmessage"));
            String guestnm = c.getString(c.getColumnIndex("guestname"));
            String status = c.getString(c.getColumnIndex("guest"));
            boolean readbyguest = c.getInt(c.getColumnIndex("readbyguest")) != 0;
            boolean readbyfounder = c.getInt(c.getColumnIndex("readbyfounder")) != 0;
            Date updatedatclient = new Date(c.getLong(c.getColumnIndex("updatedAtByClient")));
            String foundername = c.getString(c.getColumnIndex("foundername"));
            Date createdAt = new Date(c.getLong(c.getColumnIndex("createdAt")));
            long messagecount = c.getLong(c.getColumnIndex("messagecount"));
            int isRead = c.getInt(c.getColumnIndex("isread"));
            String gradmins = c.getString(c.getColumnIndex("groupadmins"));
            List groupAdmins = null;
            if (gradmins != null) {
                String[] gradmins_array = TextUtils.split(gradmins, ",");
                List groupAdminsOnly = new ArrayList<>(Arrays.asList(gradmins_array));
                groupAdmins = AppUtils.decodeGroupAdmins(groupAdminsOnly);
            }
            boolean pornfree = c.getInt(c.getColumnIndex("pornfree")) != 0;
            String guestId = c.getString(c.getColumnIndex("guestId"));
            String founderId = c.getString(c.getColumnIndex("founderId"));
            int isPublic = c.getInt(c.getColumnIndex("public"));
            int isPrivate = c.getInt(c.getColumnIndex("private"));
            int spf = c.getInt(c.getColumnIndex("spfounder"));
            int spg = c.getInt(c.getColumnIndex("spguest"));
            Dialogue dialogue = new Dialogue(
                    dialogueId, founderId, guestId, lastMessage,
                    guestnm, readbyguest, readbyfounder,
                    updatedatclient, foundername,
                    createdAt, messagecount
            );
            dialogue.setReadFlag(isRead);
            dialogue.setGroupAdmins(groupAdmins);
            dialogue.setPornFree(pornfree);
            dialogue.setPrivateFlag(isPrivate);
            dialogue.setPublicFlag(isPublic);
            dialogue.setGuest(status);
            dialogue.setSpGuest(spg);
            dialogue.setSpFounder(spf);
            dialogues.add(dialogue);
        }
        c.close();
        return dialogues;
    }

    /**
     * Finds the newest dialogue that this user founded with the other party. isGuestId chooses the
     * column: true matches frId against guest, and false matches it against guestId.
     */
    public List getDialogueWith(String userId, String frId, boolean isGuestId) {
        List dialogues = new ArrayList<>();
        String frColumn = isGuestId ? "guest" : "guestId";
        database = getWritableDatabase();
        Cursor c = database.rawQuery("Select * from dialogues where founderId = ? and " + frColumn + " = ? order by updatedAtByClient desc limit 1", new String[]{ userId, frId });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            String dialogueId = c.getString(c.getColumnIndex("dialogueId"));
            String lastMessage = c.getString(c.getColumnIndex("lastmessage"));
            String guestnm = c.getString(c.getColumnIndex("guestname"));
            boolean readbyguest = c.getInt(c.getColumnIndex("readbyguest")) != 0;
            boolean readbyfounder = c.getInt(c.getColumnIndex("readbyfounder")) != 0;
            Date updatedAtByClient = new Date(c.getLong(c.getColumnIndex("updatedAtByClient")));
            String foundername = c.getString(c.getColumnIndex("foundername"));
            Date createdAt = new Date(c.getLong(c.getColumnIndex("createdAt")));
            long messagecount = c.getLong(c.getColumnIndex("messagecount"));
            int isRead = c.getInt(c.getColumnIndex("isread"));
            String gradmins = c.getString(c.getColumnIndex("groupadmins"));
            String status = c.getString(c.getColumnIndex("guest"));
            List groupAdmins = null;
            if (gradmins != null) {
                String[] gradmins_array = TextUtils.split(gradmins, ",");
                List groupAdminsOnly = new ArrayList<>(Arrays.asList(gradmins_array));
                groupAdmins = AppUtils.decodeGroupAdmins(groupAdminsOnly);
            }
            boolean pornfree = c.getInt(c.getColumnIndex("pornfree")) != 0;
            int spf = c.getInt(c.getColumnIndex("spfounder"));
            int spg = c.getInt(c.getColumnIndex("spguest"));
            int isPublic = c.getInt(c.getColumnIndex("public"));
            int isPrivate = c.getInt(c.getColumnIndex("private"));
            // The model takes userId and frId as its founder and guest ids. The stored founderId
            // and guestId columns are not read here.
            Dialogue dialogue = new Dialogue(
                    dialogueId, userId, frId, lastMessage,
                    guestnm, readbyguest, readbyfounder,
                    updatedAtByClient, foundername, createdAt,
                    messagecount
            );
            dialogue.setReadFlag(isRead);
            dialogue.setGroupAdmins(groupAdmins);
            dialogue.setPornFree(pornfree);
            dialogue.setPublicFlag(isPublic);
            dialogue.setPrivateFlag(isPrivate);
            dialogue.setGuest(status);
            dialogue.setSpFounder(spf);
            dialogue.setSpGuest(spg);
            dialogues.add(dialogue);
        }
        c.close();
        return dialogues;
    }

    /**
     * Records the dialogue as hidden for this user, along with the update time it has now, and
     * drops its cached messages for every owner. updatedAtByClient must be set, because its
     * getTime is stored, and matchesExcluded later compares against this exact time.
     */
    public void excludeDialogue(Dialogue dialogue, String userId) {
        String dialogueId = dialogue.getDialogueId();
        String guestnm = dialogue.getDisplayName();
        Date updatedAtByClient = dialogue.getUpdatedAtByClient();
        ContentValues values = new ContentValues();
        values.put("dialogueId", dialogueId);
        values.put("guestname", guestnm);
        values.put("updatedAtByClient", updatedAtByClient.getTime());
        values.put("userId", userId);
        database = getWritableDatabase();
        database.insert("excdialogues", null, values);
        database.delete("messages", "dialogue = ?", new String[]{ dialogueId });
    }

    /**
     * Returns the chats that this user has not excluded and whose display name starts with neither
     * of two fixed prefixes. The input list is read but not changed. On a
     * ConcurrentModificationException an error code is reported. That exception and any other one
     * return the chats gathered so far.
     */
    public List filterExcluded(List chats, String userId, Activity context) {
        List filtered = new ArrayList<>();
        List excludedDialogues = new ArrayList<>();
        database = getWritableDatabase();
        Cursor c = database.rawQuery("select * from excdialogues where userId = ?", new String[]{ userId });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            // Only the id, guest name and update time are kept, which is all that matchesExcluded
            // compares.
            String dialogueId = c.getString(c.getColumnIndex("dialogueId"));
            String guestnm = c.getString(c.getColumnIndex("guestname"));
            Date updatedAtByClient = new Date(c.getLong(c.getColumnIndex("updatedAtByClient")));
            Dialogue excluded = new Dialogue(dialogueId, null, null, null, guestnm, false, false, updatedAtByClient, null, null, 0L);
            excludedDialogues.add(excluded);
        }
        c.close();
        try {
            Iterator it = chats.iterator();
            while (it.hasNext()) {
                Dialogue chat = (Dialogue) it.next();
                if (!containsExcluded(excludedDialogues, chat)) {
                    String displayName = chat.getDisplayName();
                    if (!displayName.startsWith("DELETE ME") && !displayName.startsWith("НЕ ОТКРЫВАТЬ")) {
                        filtered.add(chat);
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
            AppUtils.reportErrorCode("EXC0005", context);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return filtered;
    }

    private boolean containsExcluded(List excludedDialogues, Dialogue chat) {
        for (Object obj : excludedDialogues) {
            Dialogue excludedDialogue = (Dialogue) obj;
            if (matchesExcluded(excludedDialogue, chat)) {
                return true;
            }
        }
        return false;
    }

    // an exclusion only holds while the dialogue is unchanged; otherwise it is dropped
    private boolean matchesExcluded(Dialogue excludedDialogue, Dialogue chat) {
        if (excludedDialogue.getDialogueId().equals(chat.getDialogueId())) {
            // The times must match to the millisecond. Excluded at 1000 and still at 1000 keeps
            // the chat hidden. Once the chat is updated to, say, 2000, the exclusion is deleted
            // and the chat shows again.
            if (excludedDialogue.getUpdatedAtByClient().equals(chat.getUpdatedAtByClient())) {
                return true;
            }
            // This delete is keyed by dialogueId alone, so it clears the exclusion for every user.
            // It runs while filterExcluded is still walking its list of snapshots.
            database = getWritableDatabase();
            database.delete("excdialogues", "dialogueId = ?", new String[]{ chat.getDialogueId() });
            return false;
        }
        return false;
    }

    /**
     * Returns an empty profile when none is cached; with several rows the last one wins. karma is
     * the karma column, admin isAdmin and vip isVip.
     */
    public CharacterProfile getProfile(String userId, String curId) {
        CharacterProfile profile = new CharacterProfile();
        database = getWritableDatabase();
        Cursor c = database.rawQuery("select * from profiles where userId = ? and belongsTo = ?", new String[]{ userId, curId });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            String name = c.getString(c.getColumnIndex("profileName"));
            int age = c.getInt(c.getColumnIndex("age"));
            boolean female = c.getInt(c.getColumnIndex("female")) == 1;
            int avatar = c.getInt(c.getColumnIndex("avatar"));
            String profileUserId = c.getString(c.getColumnIndex("userId"));
            int karma = c.getInt(c.getColumnIndex("karma"));
            int isAdmin = c.getInt(c.getColumnIndex("isAdmin"));
            int teddies = c.getInt(c.getColumnIndex("teddies"));
            int diamonds = c.getInt(c.getColumnIndex("diamonds"));
            int roses = c.getInt(c.getColumnIndex("roses"));
            int hearts = c.getInt(c.getColumnIndex("hearts"));
            int blessed = c.getInt(c.getColumnIndex("blessed"));
            int likesMale = c.getInt(c.getColumnIndex("likesMale"));
            int likesFemale = c.getInt(c.getColumnIndex("likesFemale"));
            int isVip = c.getInt(c.getColumnIndex("isVip"));
            profile.setName(name);
            profile.setAge(age);
            profile.setFemale(female);
            profile.setAvatar(avatar);
            profile.setUserId(profileUserId);
            profile.setKarma(karma);
            profile.setAdmin(isAdmin);
            profile.setTeddies(teddies);
            profile.setDiamonds(diamonds);
            profile.setRoses(roses);
            profile.setHearts(hearts);
            profile.setBlessed(blessed);
            profile.setLikesMale(likesMale);
            profile.setLikesFemale(likesFemale);
            profile.setVip(isVip);
        }
        c.close();
        return profile;
    }

    /**
     * Writes back with the same column mapping getProfile reads, keyed by profile.getUserId().
     * Delete then insert keeps one row per user and owner.
     */
    public void saveProfile(CharacterProfile profile, String curId) {
        database = getWritableDatabase();
        String userId = profile.getUserId();
        ContentValues values = new ContentValues();
        values.put("profileName", profile.getName());
        values.put("age", profile.getAge());
        values.put("avatar", profile.getAvatar());
        values.put("userId", profile.getUserId());
        values.put("karma", profile.getKarma());
        values.put("belongsTo", curId);
        values.put("isAdmin", profile.getAdmin());
        values.put("teddies", profile.getTeddies());
        values.put("diamonds", profile.getDiamonds());
        values.put("roses", profile.getRoses());
        values.put("hearts", profile.getHearts());
        values.put("blessed", profile.getBlessed());
        values.put("likesFemale", profile.getLikesFemale());
        values.put("likesMale", profile.getLikesMale());
        values.put("isVip", profile.getVip());
        values.put("female", (profile.isFemale() ? 1 : 0));
        database.delete("profiles", "userId = ? and belongsTo = ?", new String[]{ userId, curId });
        database.insert("profiles", null, values);
    }

    /**
     * Delete then insert keeps one row per blocker and blocked pair, so saving the same block
     * twice does not duplicate it.
     */
    public void saveBlock(KeyValue block) {
        String userid = block.getKey();
        String blockedid = block.getValue();
        database = getWritableDatabase();
        database.delete("block", "userId = ? and blockedId = ?", new String[]{ userid, blockedid });
        ContentValues values = new ContentValues();
        values.put("userId", userid);
        values.put("blockedId", blockedid);
        database.insert("block", null, values);
    }

    public void deleteBlock(String userId, String blockedId) {
        database = getWritableDatabase();
        database.delete("block", "userId = ? and blockedId = ?", new String[]{ userId, blockedId });
    }

    /**
     * Removes only this owner's dialogue row, but deletes the dialogue's messages for everyone,
     * since messages carry no owner column.
     */
    public void deleteDialogue(String dialogue, String userId) {
        database = getWritableDatabase();
        database.delete("dialogues", "dialogueId = ? and userId = ?", new String[]{ dialogue, userId });
        database.delete("messages", "dialogue = ?", new String[]{ dialogue });
    }

    public void deleteUser(String userId) {
        database = getWritableDatabase();
        database.delete("users", "userId = ?", new String[]{ userId });
    }

    /**
     * Upserts server-confirmed messages by messageId: any row already holding that id is deleted,
     * and a fresh one is inserted in the same transaction. Each row's frompn is set from the flag.
     * A local dummy row for the same message is not matched, because its messageId is NULL. On an
     * exception the batch is rolled back and only logged, and a failure inside endTransaction
     * itself is swallowed.
     */
    public void persistStealthyMessages(List messages, boolean fromPushNotification) {
        long startTime = new Date().getTime();
        List<String> uniqueIds = new ArrayList<>();
        for (Object messageObj : messages) {
            Attachment message = (Attachment) messageObj;
            uniqueIds.add(message.getMessageId());
        }
        database = getWritableDatabase();
        database.beginTransaction();
        try {
            for (Object messageObj : messages) {
                Attachment msg = (Attachment) messageObj;
                database.delete("messages", "messageId = ?", new String[]{msg.getMessageId()});
                String receiver = msg.getReceiver();
                String message = msg.getText();
                String dialogue = msg.getDialogueId();
                Date createdAt = msg.getCreatedAt();
                byte[] fileData = msg.getData();
                String messageId = msg.getMessageId();
                int avatar = msg.getAvatar();
                String dummyId = msg.getDummyId();
                int blessed = msg.getBlessed();
                String senderId = msg.getSenderId();
                int color = msg.getColor();
                String status = msg.getStatus();
                ContentValues values = new ContentValues();
                values.put("dataUrl", status);
                values.put("receiver", receiver);
                values.put("message", message);
                values.put("dialogue", dialogue);
                values.put("blessed", blessed);
                values.put("senderId", senderId);
                values.put("color", color);
                if (dummyId != null) {
                    values.put("dummyId", dummyId);
                } else {
                    values.putNull("dummyId");
                }
                // createdAt may be stored as NULL, and such rows pass every cutoff in
                // getMessagesSince.
                if (createdAt != null) {
                    values.put("createdAt", createdAt.getTime());
                } else {
                    values.putNull("createdAt");
                }
                if (fileData != null) {
                    values.put("photo", fileData);
                } else {
                    values.putNull("photo");
                }
                values.put("messageId", messageId);
                values.put("avatar", avatar);
                values.put("frompn", fromPushNotification ? 1 : 0);
                database.insert("messages", null, values);
            }
            database.yieldIfContendedSafely();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("AC_ERROR", "persistStealthyMessages " + e.getMessage());
        } finally {
            try {
                database.endTransaction();
            } catch (Exception e2) {
            }
        }
        Log.i("persist_perf", "persistStealthyMessages done in " + (new Date().getTime() - startTime));
    }

    public void startTrimTask(String dialogueId) {
        if (dialogueId != null) {
            // Runs TrimMessagesRunnable for the dialogue on a new plain thread. A null id starts
            // nothing.
            Thread t = new Thread(new TrimMessagesRunnable(this, dialogueId));
            t.start();
        }
    }

    /**
     * Clears every exclusion this user made, so filterExcluded shows all of them again.
     */
    public void deleteExcluded(String userId) {
        database = getWritableDatabase();
        database.delete("excdialogues", "userId = ?", new String[]{ userId });
    }

    /**
     * Removes every block this user made, whoever was blocked.
     */
    public void deleteBlocksOf(String userId) {
        database = getWritableDatabase();
        database.delete("block", "userId = ?", new String[]{ userId });
    }

    /**
     * Iterates over a copy so that later changes to chats do not affect this loop. Dialogues are
     * matched by dialogue id.
     */
    public List filterBlocked(List chats, String userId) {
        List filtered = new ArrayList<>();
        List chatsCopy = new ArrayList<>();
        chatsCopy.addAll(chats);
        List blockedDialogues = getBlockedDialogues(userId);
        for (Object chatObj : chatsCopy) {
            Dialogue chat = (Dialogue) chatObj;
            if (!blockedDialogues.contains(chat.getDialogueId())) {
                filtered.add(chat);
            }
        }
        return filtered;
    }

    public List getBlockedDialogues(String userId) {
        // Returns dialogue ids as strings, which filterBlocked matches with contains.
        List blocked = new ArrayList<>();
        database = getWritableDatabase();
        Cursor c = database.rawQuery("select * from blocked_dialogues where userId = ?", new String[]{ userId });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            String dialogueId = c.getString(c.getColumnIndex("dialogueId"));
            blocked.add(dialogueId);
        }
        c.close();
        return blocked;
    }

    public void deleteBlockedDialogues(String userId) {
        database = getWritableDatabase();
        database.delete("blocked_dialogues", "userId = ?", new String[]{ userId });
    }

    /**
     * Hands a top-chat row over to the user. The user's own row for the dialogue is deleted first,
     * so the update cannot leave two rows for the same dialogue and owner. The topchats row is
     * then re-owned. If no topchats row exists for that id, the user's row is gone and nothing
     * replaces it.
     */
    public void moveTopChats(String dialogueId, String userId) {
        Long avgDate = 946684800L;
        database = getWritableDatabase();
        Cursor c = database.rawQuery("select * from dialogues where userId = ? order by updatedAtByClient desc limit 1", new String[]{ topChatsId });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            avgDate = c.getLong(c.getColumnIndex("updatedAtByClient"));
        }
        c.close();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        database.delete("dialogues", "dialogueId = ? and userId = ?", new String[]{ dialogueId, userId });
        database.update("dialogues", values, "dialogueId = ? and userId = ?", new String[]{ dialogueId, topChatsId });
    }

    /**
     * Matches the user under any owner. If several owners cache the profile, the last row read
     * wins, and 0 is returned when nothing is cached.
     */
    public int getProfileAge(String userId) {
        int age = 0;
        database = getWritableDatabase();
        Cursor c = database.rawQuery("select * from profiles where userId = ?", new String[]{ userId });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            age = c.getInt(c.getColumnIndex("age"));
        }
        c.close();
        return age;
    }

    /**
     * Fetches one Messages object from Parse in the background. A null id starts nothing, and the
     * callback is never called. On success the object goes to processParseObject and then to the
     * callback. On failure the callback gets the id string instead, so callers must handle both
     * types.
     */
    public void fetchParseMessage(String msgId, String dialogue, boolean receivedWhileInChat, final Activity activity, final ResultCallback callback) {
        final boolean inDialogue = receivedWhileInChat;
        final String dialogueId = dialogue;
        final Context applicationContext = activity.getApplicationContext();
        if (msgId != null) {
            final String messageId = msgId;
            ParseQuery.getQuery("Messages").getInBackground(msgId, new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject message, ParseException ex) {
                    if (message != null) {
                        processParseObject(message, dialogueId, inDialogue, applicationContext, activity);
                        callback.OnCompleted(message);
                    } else {
                        callback.OnCompleted(messageId);
                        if (ex != null) {
                            ex.printStackTrace();
                            AppUtils.logException(ex, activity);
                            AppUtils.reportException(ex, activity);
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps the single message in a list and hands it to ConvertMessagesTask with true and null
     * for its fixed arguments. The activity is passed on only when it is a ConversationActivity,
     * and otherwise null goes in its place.
     */
    void processParseObject(ParseObject message, String dialogue, boolean receivedWhileInChat, Context context, final Activity activity) {
        long startTime = new Date().getTime();
        ConversationActivity conversation = null;
        if (activity instanceof ConversationActivity) {
            conversation = (ConversationActivity) activity;
        }
        List messages = new ArrayList<>();
        messages.add(message);
        new ConvertMessagesTask(messages, context, dialogue, true, receivedWhileInChat, conversation, null).execute();
        Log.i("singlepm_pefr", "single parse ob proc in " + (new Date().getTime() - startTime));
    }

    /**
     * Updates the rows of every user that hold this dialogue, and "[photo]" is shown as "New
     * Photo". The text must not be null.
     */
    public void markDialogueRead(Attachment msg) {
        String dialogueId = msg.getDialogueId();
        String message = msg.getText();
        String lastMessage = message.equals("[photo]") ? "New Photo" : message;
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lastmessage", lastMessage);
        values.put("isread", 1);
        database.update("dialogues", values, "dialogueId = ?", new String[]{ dialogueId });
    }

    /**
     * Unlike markDialogueRead, this accepts a null last message, and then changes only isread. It
     * updates every owner's row for the dialogue.
     */
    public void markRead(String dialogueId, String lastMessage) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        if (lastMessage != null) {
            String last = lastMessage.equals("[photo]") ? "New Photo" : lastMessage;
            values.put("lastmessage", last);
        }
        database.update("dialogues", values, "dialogueId = ?", new String[]{ dialogueId });
    }

    /**
     * Replaces the text of all this sender's messages in one dialogue with asterisks. Other
     * columns, such as the photo, are kept.
     */
    public void censorMessagesBySender(String senderId, String dialogueId) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("message", "*****");
        database.update("messages", values, "senderId = ? and dialogue = ?", new String[]{ senderId, dialogueId });
    }

    /**
     * Does the same masking across every dialogue, for this sender's messages whose text equals
     * the given text exactly.
     */
    public void censorMessagesByText(String senderId, String text) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("message", "*****");
        database.update("messages", values, "senderId = ? and message = ?", new String[]{ senderId, text });
    }

    /**
     * Writes the Dialogue's fields to their columns: displayName is the guest name and createdBy
     * the founder name. readbyguest and readbyfounder are always written as 0 and 1.
     */
    public void saveDialogue(Dialogue dialogue, boolean isNew, String userId) {
        database = getWritableDatabase();
        String dialogueId = dialogue.getDialogueId();
        String lastMessage = dialogue.getLastMessage();
        String guestname = dialogue.getDisplayName();
        String foundername = dialogue.getCreatedBy();
        // getUpdatedAtByClient and getCreatedAt must be non-null, since getTime is called on both.
        long updatedAt = dialogue.getUpdatedAtByClient().getTime();
        long createdAt = dialogue.getCreatedAt().getTime();
        long messagecount = dialogue.getMessageCount();
        String guestIdString = dialogue.getGuestId();
        String founderIdString = dialogue.getFounderId();
        int isPublic = dialogue.getPublicFlag();
        int isPrivate = dialogue.getPrivateFlag();
        int pornfree = dialogue.isPornFree() ? 1 : 0;
        String status = dialogue.getGuest();
        int spg = dialogue.getSpGuest();
        int spf = dialogue.getSpFounder();
        List participants = dialogue.getGroupAdmins();
        String groupAdmins = null;
        // An empty admin list is stored as NULL, so it reads back as null and not as an empty
        // list.
        if (participants != null && !participants.isEmpty()) {
            groupAdmins = TextUtils.join(",", AppUtils.encodeGroupAdmins(participants));
        }
        int readFlag = dialogue.getReadFlag();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("spguest", spg);
        values.put("spfounder", spf);
        values.put("pornfree", pornfree);
        values.put("dialogueId", dialogueId);
        values.put("lastmessage", lastMessage);
        values.put("guestname", guestname);
        values.put("readbyguest", 0);
        values.put("readbyfounder", 1);
        values.put("updatedAtByClient", updatedAt);
        values.put("createdAt", createdAt);
        values.put("messagecount", messagecount);
        values.put("isread", readFlag);
        values.put("foundername", foundername);
        values.put("founderId", founderIdString);
        values.put("guestId", guestIdString);
        values.put("public", isPublic);
        values.put("private", isPrivate);
        if (groupAdmins != null) {
            values.put("groupadmins", groupAdmins);
        } else {
            values.putNull("groupadmins");
        }
        if (status != null) {
            values.put("guest", status);
        }
        // The delete is keyed by dialogueId alone. Rows of every owner for this dialogue are
        // therefore removed before the single row for userId is inserted.
        database.delete("dialogues", "dialogueId = ?", new String[]{ dialogueId });
        database.insert("dialogues", null, values);
    }

    /**
     * Returns the photo blob of the last matching row. It returns null when nothing matches or the
     * photo column is NULL, and filterUnsaved relies on that null. Both dialogue and messageId
     * must match.
     */
    public byte[] getPhoto(String dialogueId, String messageId) {
        long startTime = new Date().getTime();
        byte[] photo = null;
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select photo from messages where dialogue = ? and messageId = ?", new String[]{ dialogueId, messageId });
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            photo = cursor.getBlob(cursor.getColumnIndex("photo"));
        }
        cursor.close();
        Log.i("db_perf", "photo data fetched in " + (new Date().getTime() - startTime));
        return photo;
    }

    public void startCleanupTask(String userId) {
        // Launches DbCleanupTask with the helper's application context and the given user id.
        new DbCleanupTask(context, userId).execute();
    }

    // keeps messages only for the 25 most recent dialogues of the user and of top chats
    public void deleteOlderMessages(String userId) {
        long startTime = new Date().getTime();
        database = getWritableDatabase();
        // OFFSET needs a LIMIT in SQLite, so the huge limit stands for all remaining rows.
        // Example: with 30 dialogues for the user, the 25 newest keep their messages and those of
        // the 5 oldest are deleted. The owner's id is bound, while the top-chat query inlines the
        // constant id.
        String whereString = "delete from messages where dialogue in (select dialogueId from dialogues where userId = ? order by updatedAtByClient desc limit 1000000 offset 25)";
        String whereStringTopChats = "delete from messages where dialogue in (select dialogueId from dialogues where userId = '" + topChatsId + "' order by updatedAtByClient desc limit 1000000 offset 25)";
        database.execSQL(whereString, new Object[]{ userId });
        database.execSQL(whereStringTopChats);
        Log.i("async", "deleteMessagesInOlderDialogues done in: " + (new Date().getTime() - startTime));
    }

    // syncs each dialogue's last message and read flag with its newest stored message
    public void fixDialogues(String userId) {
        long startTime = new Date().getTime();
        database = getWritableDatabase();
        database.beginTransaction();
        // Everything runs in one transaction, so an exception partway through leaves every
        // dialogue row unchanged.
        try {
            List dialogues = new ArrayList<>();
            // Reads every dialogue row regardless of owner. The userId argument only affects the
            // read check below.
            Cursor c = database.rawQuery("select dialogueId, lastmessage, updatedAtByClient from dialogues", null);
            c.moveToPosition(-1);
            while (c.moveToNext()) {
                String dialogueId = c.getString(c.getColumnIndex("dialogueId"));
                String lastMessage = c.getString(c.getColumnIndex("lastmessage"));
                Date updatedAtByClient = new Date(c.getLong(c.getColumnIndex("updatedAtByClient")));
                Dialogue dialogue = new Dialogue(dialogueId, null, null,
                        lastMessage, null, true, true, updatedAtByClient,
                        null, null, 0L);
                dialogues.add(dialogue);
            }
            c.close();

            if (!dialogues.isEmpty()) {
                for (Object dialogueObj : dialogues) {
                    Dialogue dialogue = (Dialogue) dialogueObj;
                    Date updatedAtByClient = dialogue.getUpdatedAtByClient();
                    String dialogueId = dialogue.getDialogueId();
                    String lastMessage = dialogue.getLastMessage();
                    String message = null;
                    Date createdAtMessage = null;
                    String senderId = null;
                    // Ordered by createdAt descending with limit 1, so the loop sees only the
                    // newest message of the dialogue.
                    String query = "select createdAt, message, senderId from messages where dialogue = ? order by createdAt desc limit 1";
                    Cursor cursor = database.rawQuery(query, new String[]{ dialogueId });
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        message = cursor.getString(cursor.getColumnIndex("message"));
                        senderId = cursor.getString(cursor.getColumnIndex("senderId"));
                        createdAtMessage = new Date(cursor.getLong(cursor.getColumnIndex("createdAt")));
                    }
                    cursor.close();
                    // A dialogue with no stored message, or whose newest row lacks text, time or
                    // sender, is left as it is.
                    if (!(message == null || createdAtMessage == null || senderId == null)) {
                        ContentValues values = new ContentValues();
                        // Marks the dialogue read when the newest message is the user's own and is
                        // already shown as the last message.
                        if (senderId.equals(userId) && message.equals(lastMessage)) {
                            values.put("isread", 1);
                        }
                        // Only a message newer than the dialogue's update time replaces
                        // lastmessage. Example: with updatedAtByClient at 1000 and the newest
                        // message at 1500 saying hi, lastmessage becomes hi. If the message were
                        // at 900, it would stay.
                        if (createdAtMessage.getTime() > updatedAtByClient.getTime()) {
                            if (message.equals("[photo]")) {
                                message = "New Photo";
                            }
                            values.put("lastmessage", message);
                        }
                        if (values.size() > 0) {
                            // Keyed by dialogueId alone, so all owners' rows for the dialogue get
                            // the change.
                            database.update("dialogues", values, "dialogueId = ?", new String[]{ dialogueId });
                        }
                    }
                }
            }
            database.yieldIfContendedSafely();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        Log.i("dbhelper", "fixDialogues: " + (new Date().getTime() - startTime));
    }

    /**
     * Returns the message ids, taken from getMessageId, that have no stored photo in the dialogue.
     * getPhoto runs on the same connection inside this transaction.
     */
    public List filterUnsaved(List attachments, String dialogue) {
        List unsaved = new ArrayList<>();
        database = getWritableDatabase();
        database.beginTransaction();
        try {
            for (Object attachObj : attachments) {
                Attachment attachment = (Attachment) attachObj;
                String messageId = attachment.getMessageId();
                byte[] photo = getPhoto(dialogue, messageId);
                if (photo == null) {
                    unsaved.add(messageId);
                }
            }
            database.yieldIfContendedSafely();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return unsaved;
    }

    /**
     * All updates share one transaction. Each id must be a String, and a failing cast rolls back
     * every change made so far.
     */
    public void censorMessages(String dialogue, List ids) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("message", "*****");
        database.beginTransaction();
        try {
            Iterator it = ids.iterator();
            while (it.hasNext()) {
                database.update("messages", values, "dialogue = ? and messageId = ?", new String[]{ dialogue, (String) it.next() });
            }
            database.yieldIfContendedSafely();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Mirrors the filter in getProfiles: removes the profiles this user cached for others and
     * keeps the user's own.
     */
    public void deleteProfilesOf(String userId) {
        database = getWritableDatabase();
        database.delete("profiles", "belongsTo = ? and userId != ?", new String[]{ userId, userId });
    }

    /**
     * Returns null when either id is null or nothing matches. Unlike getMessagesSince, it leaves
     * dummyId and rowId unset and always loads the photo.
     */
    public Attachment getMessage(String dialogueId, String messageId) {
        if (dialogueId == null || messageId == null) {
            return null;
        }
        database = getWritableDatabase();
        Attachment message = null;
        String query = "select * from messages where dialogue = ? and messageId = ?";
        Cursor c = database.rawQuery(query, new String[]{ dialogueId, messageId });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            String receiver = c.getString(c.getColumnIndex("receiver"));
            String msgContent = c.getString(c.getColumnIndex("message"));
            String senderId = c.getString(c.getColumnIndex("senderId"));
            Date createdAt = new Date(c.getLong(c.getColumnIndex("createdAt")));
            byte[] fileData = c.getBlob(c.getColumnIndex("photo"));
            int avatar = c.getInt(c.getColumnIndex("avatar"));
            int pn = c.getInt(c.getColumnIndex("frompn"));
            int blessed = c.getInt(c.getColumnIndex("blessed"));
            int color = c.getInt(c.getColumnIndex("color"));
            String dataUrl = c.getString(c.getColumnIndex("dataUrl"));

            message = new Attachment(receiver, null, msgContent, dialogueId, createdAt, fileData, messageId);
            message.setBlessed(blessed);
            message.setAvatar(avatar);
            message.setFromPush(pn);
            message.setSenderId(senderId);
            message.setColor(color);
            message.setStatus(dataUrl);
        }
        c.close();
        return message;
    }

    /**
     * Ordered by updatedAtByClient descending, so the limit keeps the most recently updated
     * dialogues where the user is founder or guest.
     */
    public List getRecentDialogueIds(String currUid, int limit) {
        List ids = new ArrayList<>();
        database = getWritableDatabase();
        Cursor c = database.rawQuery("select dialogueId from dialogues where founderId = ? or guestId = ? order by updatedAtByClient desc limit ?", new String[]{ currUid, currUid, String.valueOf(limit) });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            ids.add(c.getString(c.getColumnIndex("dialogueId")));
        }
        c.close();
        return ids;
    }

    /**
     * The category name is matched against two string resources. Group covers every non-private
     * row of the owner, public ones included. Private needs private 1 and public 0. Any other name
     * leaves whereString and whereArgs null, and an update with no where clause marks every
     * dialogue row read, for all owners.
     */
    public void markChatsRead(String categoryName, String userId) {
        String whereString = null;
        String[] whereArgs = null;
        String selletraGroup = context.getString(R.string.CHATS_GROUP);
        String selletraPrivate = context.getString(R.string.CHATS_PRIVATE);
        if (categoryName.equals(selletraGroup)) {
            whereString = "private = ? and userId = ?";
            whereArgs = new String[]{"0", userId};
        } else if (categoryName.equals(selletraPrivate)) {
            whereString = "public = ? and private = ? and userId = ?";
            whereArgs = new String[]{"0", "1", userId};
        }
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        database.update("dialogues", values, whereString, whereArgs);
    }

    public void deleteDialoguesOf(String userId) {
        database = getWritableDatabase();
        database.delete("dialogues", "userId = ?", new String[]{ userId });
    }

    /**
     * Reads the owner's eula_params row: param1 becomes the score and param2 the penalty. Both are
     * parsed with Integer.valueOf, which throws on non-numeric text. With no row, the label keeps
     * whatever defaults ScoredLabel gives it.
     */
    public ScoredLabel getParams(String userId) {
        ScoredLabel params = new ScoredLabel(userId);
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from params where userId = ? and param_name = ?", new String[]{userId, "eula_params"});
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String eulaGlobal = cursor.getString(cursor.getColumnIndex("param1"));
            String eulaTemp = cursor.getString(cursor.getColumnIndex("param2"));
            int global = Integer.valueOf(eulaGlobal);
            int temp = Integer.valueOf(eulaTemp);
            params.setScore(global);
            params.setPenalty(temp);
        }
        cursor.close();
        return params;
    }

    /**
     * Starts from the stored score and penalty and sets one of them to 1 for eula_global or
     * eula_temp. Any other action rewrites both unchanged. Example: score 1, penalty 0 and action
     * eula_temp give 1 and 1, so the preference flag below is written.
     */
    public void saveParams(ScoredLabel params, String actionParamPutExtra, Context context) {
        String userId = params.getLabel();
        int eulaGlobal = params.getScore();
        int eulaTemp = params.getPenalty();
        if (actionParamPutExtra.equals("eula_global")) {
            eulaGlobal = 1;
        } else if (actionParamPutExtra.equals("eula_temp")) {
            eulaTemp = 1;
        }
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("param1", eulaGlobal);
        values.put("param2", eulaTemp);
        values.put("param_name", "eula_params");
        database = getWritableDatabase();
        // Delete then insert keeps one eula_params row per user.
        database.delete("params", "userId = ? and param_name = ?", new String[]{userId, "eula_params"});
        database.insert("params", null, values);
        // The flag key is eulas followed by the user id. commit writes it synchronously before
        // this method returns.
        if (eulaGlobal == 1 && eulaTemp == 1) {
            SharedPreferences prefs = context.getSharedPreferences("prefs", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("eulas" + userId, true);
            editor.commit();
        }
    }

    /**
     * All products go in one transaction, so one failure keeps none.
     */
    public void savePrices(List productDetails) {
        database = getWritableDatabase();
        database.beginTransaction();
        try {
            for (Object product : productDetails) {
                ChatInfo details = (ChatInfo) product;
                ContentValues values = new ContentValues();
                String productId = details.getProductId();
                String price = details.getPrice();
                String type = details.getType();
                String priceCurrencyCode = details.getCurrencyCode();
                long priceAmountMicros = details.getPriceMicros();
                values.put("product", productId);
                values.put("price", price);
                values.put("type", type);
                values.put("currency", priceCurrencyCode);
                values.put("micros", priceAmountMicros);
                // Delete then insert by product id keeps one price row per product. type is stored
                // but is not part of that key.
                database.delete("prices", "product = ?", new String[]{productId});
                database.insert("prices", null, values);
            }
            database.yieldIfContendedSafely();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Rebuilds ChatInfo objects for one product type from the cached columns, with micros read
     * back as a long.
     */
    public List getPrices(String type) {
        List productDetails = new ArrayList<>();
        database = getWritableDatabase();
        Cursor cursor = database.rawQuery("select * from prices where type = ?", new String[]{ type });
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String productId = cursor.getString(cursor.getColumnIndex("product"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            String productType = cursor.getString(cursor.getColumnIndex("type"));
            String priceCurrencyCode = cursor.getString(cursor.getColumnIndex("currency"));
            long priceAmountMicros = cursor.getLong(cursor.getColumnIndex("micros"));
            ChatInfo details = new ChatInfo(productId, price);
            details.setType(productType);
            details.setPriceMicros(priceAmountMicros);
            details.setCurrencyCode(priceCurrencyCode);
            productDetails.add(details);
        }
        cursor.close();
        return productDetails;
    }

    /**
     * Delete then insert keeps one row per muted id and owner, so muting twice does not duplicate
     * it.
     */
    public void saveSilent(String muted, String curId) {
        database = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("silentId", muted);
        values.put("belongsTo", curId);
        database.delete("silent", "silentId = ? and belongsTo = ?", new String[]{ muted, curId });
        database.insert("silent", null, values);
    }

    public List getSilentIds(String userId) {
        List ids = new ArrayList<>();
        database = getWritableDatabase();
        Cursor c = database.rawQuery("select silentId from silent where belongsTo = ?", new String[]{ userId });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            ids.add(c.getString(c.getColumnIndex("silentId")));
        }
        c.close();
        return ids;
    }

    public void deleteSilent(String silentId, String userId) {
        database = getWritableDatabase();
        database.delete("silent", "silentId = ? and belongsTo = ?", new String[]{ silentId, userId });
    }

    /**
     * True when at least one row matches. The loop body does nothing but set the flag.
     */
    public boolean isSilent(String muted, String userId) {
        boolean isSilent = false;
        database = getWritableDatabase();
        Cursor c = database.rawQuery("select * from silent where silentId = ? and belongsTo = ?", new String[]{ muted, userId });
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            isSilent = true;
        }
        c.close();
        return isSilent;
    }
}
