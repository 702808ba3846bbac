// Profiles: a user's public fields, blocking, complaints, bans and the own profile's avatar and
// message colour. Other users' rows, Blocks, Complaints and Bans are read with the master key.
const {
  master, forbidden, loggedIn, userRow, dialogueOf, needKarma, hasSuperPowers, saveComplaint,
} = require('./common');

// Avatars "_1".."_44": the first FREE_AVATARS are free; the others need super powers and
// SP_KARMA karma, as do message colours (AppUtils.FREE_AVATARS, MessageColorActivity).
const FREE_AVATARS = 24;
const LAST_AVATAR = 44;
const SP_KARMA = 500;
const BAN_HOURS = 24;

function findBlock(blocker, blocked) {
  return new Parse.Query('Blocks').equalTo('blocker', blocker).equalTo('blocked', blocked).first(master);
}

// A ban as ProfileView.showBanInfo reads it: the chat ("all" or a dialogue id) under "user".
function banAnswer(ban) {
  return { blocked: true, user: ban.get('chat'), endsAt: ban.get('endsAt'), adminName: ban.get('adminName') };
}

// Super powers and SP_KARMA karma, for an avatar after FREE_AVATARS or a message colour.
function needSuperPowers(user) {
  if (!hasSuperPowers(user)) {
    throw forbidden('super powers required');
  }
  needKarma(user, SP_KARMA);
}

// May the user ban in the dialogue: a moderator anywhere, a founder or group admin in theirs.
async function canBan(user, dialogueId) {
  if (user.get('isAdmin') === true) {
    return true;
  }
  if (!dialogueId) {
    return false;
  }
  const dialogue = await dialogueOf(dialogueId).catch(() => null);
  return !!dialogue && (dialogue.get('founderId') === user.id
    || (dialogue.get('groupAdmins') || []).includes(user.id));
}

Parse.Cloud.define('getUserProfile', async (request) => {
  loggedIn(request);
  const user = await userRow(request.params.userId);
  const profile = {};
  for (const key of ['profileName', 'age', 'female', 'avatar', 'rating', 'isAdmin', 'teddies',
    'diamonds', 'roses', 'hearts', 'blessed', 'likesMale', 'likesFemale']) {
    if (user.get(key) !== undefined) {
      profile[key] = user.get(key);
    }
  }
  profile.isVIP = hasSuperPowers(user);
  return profile;
});

Parse.Cloud.define('BlockPrivate', async (request) => {
  const user = loggedIn(request);
  const blockedId = request.params.blockedId;
  if (!(await findBlock(user.id, blockedId))) {
    const block = new Parse.Object('Blocks');
    block.set('blocker', user.id);
    block.set('blocked', blockedId);
    await block.save(null, master);
  }
  return { blocked: true };
});

Parse.Cloud.define('UnblockPrivate', async (request) => {
  const user = loggedIn(request);
  const block = await findBlock(user.id, request.params.blockedId);
  if (block) {
    await block.destroy(master);
  }
  return { blocked: false };
});

Parse.Cloud.define('getBlock', async (request) => {
  const user = loggedIn(request);
  return { blocked: !!(await findBlock(user.id, request.params.blockedId)) };
});

// The user's running ban that ends last: { blocked, user: the chat ("all" or a dialogue id),
// endsAt, adminName }, as ProfileView.showBanInfo reads it.
Parse.Cloud.define('getBan', async (request) => {
  loggedIn(request);
  const ban = await new Parse.Query('Bans').equalTo('userId', request.params.blockedId)
    .greaterThan('endsAt', new Date()).descending('endsAt').first(master);
  if (!ban) {
    return { blocked: false };
  }
  return banAnswer(ban);
});

Parse.Cloud.define('canIBan', async (request) => {
  return { canIBan: await canBan(loggedIn(request), request.params.dialogueId) };
});

// A moderator bans in all chats, a founder or group admin in the dialogue, for BAN_HOURS.
Parse.Cloud.define('BanUser', async (request) => {
  const user = loggedIn(request);
  const blockedId = request.params.blockedId;
  const dialogueId = request.params.dialogueId;
  if (!(await canBan(user, dialogueId))) {
    throw forbidden('no right to ban');
  }
  const ban = new Parse.Object('Bans');
  ban.set('userId', blockedId);
  ban.set('chat', user.get('isAdmin') === true ? 'all' : dialogueId);
  ban.set('endsAt', new Date(Date.now() + BAN_HOURS * 3600 * 1000));
  ban.set('adminName', user.get('profileName') || user.id);
  if (request.params.messageId) {
    ban.set('messageId', request.params.messageId);
  }
  await ban.save(null, master);
  return banAnswer(ban);
});

Parse.Cloud.define('sendComplaint', async (request) => {
  await saveComplaint({
    reporter: loggedIn(request).id,
    violatorId: request.params.violatorId,
    dialogueId: request.params.dialogueId,
    messageId: request.params.messageId,
    private: request.params.private === true,
  });
  return { sent: true };
});

// A free avatar for anyone; the others with super powers and SP_KARMA karma ("code30" without).
Parse.Cloud.define('changeAvatar', async (request) => {
  const user = loggedIn(request);
  const avatar = request.params.newAvatar;
  if (!Number.isInteger(avatar) || avatar < 1 || avatar > LAST_AVATAR) {
    throw new Parse.Error(Parse.Error.INVALID_QUERY, 'no such avatar');
  }
  if (avatar > FREE_AVATARS) {
    await user.fetch(master);
    needSuperPowers(user);
  }
  user.set('avatar', avatar);
  await user.save(null, master);
  return { avatar };
});

// Super powers, karma, gifts and the moderator mark are written by cloud code alone.
const SERVER_FIELDS = ['isVIP', 'vipExpDate', 'rating', 'antiKarma', 'roses', 'teddies', 'hearts', 'diamonds',
  'isAdmin'];

// A message colour is the super powers' (MessageColorActivity): one needs them and SP_KARMA karma.
Parse.Cloud.beforeSave(Parse.User, async (request) => {
  const user = request.object;
  if (request.master) {
    return;
  }
  if (SERVER_FIELDS.some((key) => (request.original ? user.dirty(key) : user.has(key)))) {
    throw forbidden('written by the server only');
  }
  if (user.dirty('color') && user.get('color')) {
    needSuperPowers(request.original || user);
  }
});
