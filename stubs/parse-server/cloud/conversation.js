// The conversation's and the groups' functions (ConversationActivity, CreateGroupActivity,
// GroupInfoFragment): a dialogue created with its first message, messages kept to the dialogue's
// members, complaints and reports for the moderators, the push of a new message, group creation.
// "translate" is a stand-in: no translation service can be had here (see below).
const {
  master, forbidden, loggedIn, userRow, dialogueOf, hasSuperPowers, saveComplaint, membersOf, dialoguesOfUser,
  dialogueAcl, privateDialogue,
} = require('./common');

// A public room is open to all; a private chat or a group to its users.
function mayWrite(dialogue, userId) {
  return dialogue.get('public') === true || membersOf(dialogue).includes(userId);
}

// A message is read by all and changed by no one but its sender.
function messageAcl(senderId) {
  const acl = new Parse.ACL();
  acl.setPublicReadAccess(true);
  acl.setWriteAccess(senderId, true);
  return acl;
}

// A message keeps its colour only while it is the sender's saved colour (MessageColorActivity)
// and the sender has super powers; else it has none (0).
function colorOf(sender, color) {
  return color && color === sender.get('color') && hasSuperPowers(sender) ? color : 0;
}

// A private chat's message is refused when a user it goes to has blocked the sender (BlockPrivate).
async function refuseBlocked(receiverIds, senderId) {
  if (await new Parse.Query('Blocks').containedIn('blocker', receiverIds).equalTo('blocked', senderId).first(master)) {
    throw forbidden('blocked');
  }
}

// Tells the other users of the dialogue of a text message (CustomReceiver reads title, alert and
// dialogueId) on the devices they are logged in on, unless they switched pushes of the chat's kind
// off (NotificationsSettingsFragment: privatePushes, groupPushes) or blocked the sender
// (BlockPrivate, which a group's mute calls too).
async function pushMessage(dialogue, sender, text) {
  const members = membersOf(dialogue).filter((id) => id !== sender.id);
  const blocks = await new Parse.Query('Blocks').containedIn('blocker', members).equalTo('blocked', sender.id)
    .find(master);
  const blockers = blocks.map((block) => block.get('blocker'));
  const others = members.filter((id) => !blockers.includes(id)).map((id) => Parse.User.createWithoutData(id));
  const where = new Parse.Query(Parse.Installation).containedIn('user', others)
    .notEqualTo(dialogue.get('private') ? 'privatePushes' : 'groupPushes', false);
  const title = dialogue.get('private') ? sender.get('profileName') : dialogue.get('guestname');
  return Parse.Push.send({ where, data: { title, alert: text, dialogueId: dialogue.id } }, master);
}

// A new message is the user's own, in a dialogue the user may write in.
Parse.Cloud.beforeSave('Messages', async (request) => {
  if (request.master) {
    return;
  }
  const userId = loggedIn(request).id;
  const message = request.object;
  if (request.original || message.get('senderId') !== userId) {
    throw forbidden('not your message');
  }
  const dialogue = await dialogueOf(message.get('dialogue'));
  if (!mayWrite(dialogue, userId)) {
    throw forbidden('not in this chat');
  }
  if (dialogue.get('private')) {
    await refuseBlocked(membersOf(dialogue), userId);
  }
  message.set('color', colorOf(await userRow(userId), message.get('color')));
  message.setACL(messageAcl(userId));
});

// The dialogue shows its last message in the chat lists; the sender has read it, the others not.
// A private chat is highlighted for each party with super powers and highlightPrivates on
// (spFounder, spGuest; SuperPowersActivity, ConversationAdapter).
Parse.Cloud.afterSave('Messages', async (request) => {
  const message = request.object;
  if (request.original) {
    return;
  }
  const dialogue = await dialogueOf(message.get('dialogue'));
  const senderId = message.get('senderId');
  dialogue.set('lastmessage', message.get('message'));
  dialogue.set('lastSenderId', senderId);
  dialogue.set('updatedAtByClient', message.createdAt);
  dialogue.increment('msgCount');
  dialogue.set('readbyfounder', senderId === dialogue.get('founderId'));
  dialogue.set('readbyguest', senderId === dialogue.get('guestId'));
  if (dialogue.get('private')) {
    const users = await new Parse.Query(Parse.User).containedIn('objectId', membersOf(dialogue)).find(master);
    const lit = users.filter((user) => hasSuperPowers(user) && user.get('highlightPrivates') === true)
      .map((user) => user.id);
    dialogue.set('spFounder', lit.includes(dialogue.get('founderId')));
    dialogue.set('spGuest', lit.includes(dialogue.get('guestId')));
  }
  await dialogue.save(null, master);
});

// Messages are found only in the dialogues the user may read: public rooms, the user's private
// chats and groups. The rule joins the query's own conditions; its limit and order stay.
Parse.Cloud.beforeFind('Messages', (request) => {
  if (request.master) {
    return request.query;
  }
  const userId = loggedIn(request).id;
  const readable = Parse.Query.or(
    new Parse.Query('Dialogues').equalTo('public', true), ...dialoguesOfUser(userId));
  const rule = new Parse.Query('Messages').matchesKeyInQuery('dialogue', 'objectId', readable);
  return request.query.withJSON({ where: { $and: [request.query.toJSON().where, rule.toJSON().where] } });
});

// The other party of a new private chat: a user or a phone contact (a user when the number is
// registered).
async function guestOf(params) {
  if (params.receiverId) {
    const user = await userRow(params.receiverId);
    return { guestId: user.id, guestname: user.get('profileName') };
  }
  if (params.phone) {
    const phone = String(params.phone).replace(/\D/g, '');
    const user = await new Parse.Query(Parse.User).equalTo('username', phone).first(master);
    return { guestId: user ? user.id : 'none', guest: phone, guestname: user ? user.get('profileName') : phone };
  }
  throw new Parse.Error(Parse.Error.INVALID_QUERY, 'no receiver given');
}

// A stranger picked at random among the other users.
async function randomGuest(userId) {
  const others = new Parse.Query(Parse.User).notEqualTo('objectId', userId);
  const count = await others.count(master);
  if (count === 0) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'no one to chat with');
  }
  const user = await others.skip(Math.floor(Math.random() * count)).first(master);
  return { guestId: user.id, guestname: user.get('profileName') };
}

// A chat with a stranger (AppUtils.startRandomChat): the private chat with a user picked at
// random; the answer is the dialogue.
Parse.Cloud.define('randomChat', async (request) => {
  const userId = loggedIn(request).id;
  return privateDialogue(request, await randomGuest(userId));
});

// The first message of a private chat: the dialogue is made (or the one the two already have is
// taken), the message saved in it and a text pushed to the guest; the answer is the saved message.
Parse.Cloud.define('createDialogue', async (request) => {
  const userId = loggedIn(request).id;
  const params = request.params;
  const guest = await guestOf(params);
  await refuseBlocked([guest.guestId], userId);
  const dialogue = await privateDialogue(request, guest);
  const message = new Parse.Object('Messages');
  message.set({
    dialogue: dialogue.id,
    message: params.message,
    senderId: userId,
    receiver: guest.guestId === 'none' ? guest.guest : guest.guestId,
    avatar: params.avatar || 0,
    color: colorOf(await userRow(userId), params.color),
    blessed: params.blessed === true,
  });
  if (params.photo) {
    message.set('photo', await new Parse.File('photo.png', { base64: params.photo }).save(master));
  }
  message.setACL(messageAcl(userId));
  await message.save(null, master);
  if (!params.photo) {
    await pushMessage(dialogue, request.user, params.message);
  }
  return message;
});

// The push of a text message the app has saved (MessageSaveCallback).
Parse.Cloud.define('sendPush', async (request) => {
  const userId = loggedIn(request).id;
  const dialogue = await dialogueOf(request.params.dialogueId);
  if (!mayWrite(dialogue, userId)) {
    throw forbidden('not in this chat');
  }
  if (dialogue.get('private')) {
    await refuseBlocked(membersOf(dialogue), userId);
  }
  await pushMessage(dialogue, request.user, request.params.message);
  return 'ok';
});

// A report of a whole chat: userId is the other party of a private chat, none in a group.
Parse.Cloud.define('sendReport', async (request) => {
  const userId = loggedIn(request).id;
  const dialogue = await dialogueOf(request.params.dialogueId);
  const complaint = { reporter: userId, dialogueId: dialogue.id, private: dialogue.get('private') === true };
  if (request.params.userId) {
    complaint.violatorId = request.params.userId;
  }
  await saveComplaint(complaint);
  return 'ok';
});

// Stand-in: no translation service can be had here, so the text comes back unchanged, marked with
// the language asked for, e.g. "(de) hello".
Parse.Cloud.define('translate', (request) => `(${request.params.lang}) ${request.params.text}`);

// A new group: named, with the creator as its admin and the chosen users among its members.
Parse.Cloud.define('createGroupChat', async (request) => {
  const userId = loggedIn(request).id;
  const members = [userId];
  for (const id of request.params.members || []) {
    if (!members.includes(id)) {
      members.push(id);
    }
  }
  const group = new Parse.Object('Dialogues');
  group.set({
    guestname: request.params.name,
    founderId: userId,
    foundername: request.user.get('profileName'),
    guest: 'group',
    private: false,
    public: false,
    groupAdmins: [userId],
    members,
    msgCount: 0,
    updatedAtByClient: new Date(),
  });
  group.setACL(dialogueAcl(group));
  return group.save(null, master);
});

