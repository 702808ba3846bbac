// The chat lists' functions: the user's own chats (getMyChats), the public top chats
// (chats/TopChatsFragment), leaving a private chat or a group, and one dialogue by its id
// (getDialogue). Dialogues of other users are read with the master key.
const {
  master, forbidden, loggedIn, dialogueOf, dialoguesOfUser,
} = require('./common');

function escapeRegex(text) {
  return text.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
}

// The user's dialogues changed after laterThen, newest first: private ones where the user is
// founder or guest and has not left, groups that have the user among their members, and public
// rooms the user wrote in.
Parse.Cloud.define('getMyChats', async (request) => {
  const userId = loggedIn(request).id;
  const laterThen = request.params.laterThen ? new Date(request.params.laterThen) : new Date(0);
  const written = await new Parse.Query('Messages').equalTo('senderId', userId)
    .distinct('dialogue', master);
  const query = Parse.Query.or(...dialoguesOfUser(userId),
    new Parse.Query('Dialogues').equalTo('public', true).containedIn('objectId', written));
  const dialogues = await query.greaterThan('updatedAtByClient', laterThen)
    .descending('updatedAtByClient').limit(1000).find(master);
  return dialogues.filter((dialogue) => !(dialogue.get('leftBy') || []).includes(userId));
});

// Public rooms active after laterThen (the app's spelling), newest activity first; searchText
// narrows them to names that hold it. A user who chose languages (MyLanguagesActivity) gets the
// rooms founded by users of those languages. The app stores the rows it gets (persistDialogues).
Parse.Cloud.define('getTopChats', async (request) => {
  const { laterThen, searchText } = request.params;
  const query = new Parse.Query('Dialogues').equalTo('public', true);
  if (laterThen) {
    query.greaterThan('updatedAtByClient', new Date(laterThen));
  }
  if (searchText) {
    query.matches('guestname', escapeRegex(searchText), 'i');
  }
  const languages = request.user && request.user.get('languages');
  if (languages && languages.length > 0) {
    const founders = await new Parse.Query(Parse.User).containedIn('lang', languages).limit(1000)
      .find(master);
    query.containedIn('founderId', founders.map((founder) => founder.id));
  }
  return query.descending('updatedAtByClient').limit(100).find(master);
});

// Leaves a private chat: it stays for the other party and drops out of the user's list.
Parse.Cloud.define('exitPrivateChat', async (request) => {
  const userId = loggedIn(request).id;
  const dialogue = await dialogueOf(request.params.chat);
  if (![dialogue.get('founderId'), dialogue.get('guestId')].includes(userId)) {
    throw forbidden('not in this chat');
  }
  dialogue.addUnique('leftBy', userId);
  await dialogue.save(null, master);
  return 'ok';
});

// Exits a group: the user is no longer among its members or admins.
Parse.Cloud.define('exitGroupChat', async (request) => {
  const userId = loggedIn(request).id;
  const dialogue = await dialogueOf(request.params.chat);
  dialogue.remove('members', userId);
  dialogue.remove('groupAdmins', userId);
  await dialogue.save(null, master);
  return 'ok';
});

// One dialogue as a map of the fields the app stores from it (AppUtils.fetchDialogue).
Parse.Cloud.define('getDialogue', async (request) => {
  loggedIn(request);
  const dialogue = await dialogueOf(request.params.dialogueId);
  const answer = { objectId: dialogue.id };
  for (const key of ['guestname', 'foundername', 'guestId', 'private', 'public']) {
    if (dialogue.has(key)) {
      answer[key] = dialogue.get(key);
    }
  }
  return answer;
});
