// Shared by the parts: the master-key option, the calling user, rows by id, the karma and super
// powers rules, complaints, and the dialogues of users.
const master = { useMasterKey: true };

function forbidden(text) {
  return new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, text);
}

function loggedIn(request) {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'not logged in');
  }
  return request.user;
}

function userRow(id) {
  return new Parse.Query(Parse.User).get(String(id), master);
}

function dialogueOf(id) {
  return new Parse.Query('Dialogues').get(String(id), master);
}

// The karma is rating less antiKarma; a price above it fails with "code30", which the app reads.
function needKarma(user, price) {
  if ((user.get('rating') || 0) - (user.get('antiKarma') || 0) < price) {
    throw new Parse.Error(Parse.Error.SCRIPT_FAILED, 'code30: not enough karma');
  }
}

// Super powers count while isVIP is set and vipExpDate, when there is one, has not passed.
function hasSuperPowers(user) {
  const expires = user.get('vipExpDate');
  return user.get('isVIP') === true && (!expires || expires > new Date());
}

// A complaint for the moderators (reporter, violatorId, dialogueId, messageId, private); no client
// reads it.
function saveComplaint(fields) {
  const complaint = new Parse.Object('Complaints', fields);
  complaint.setACL(new Parse.ACL());
  return complaint.save(null, master);
}

// The users of a dialogue: founder and guest of a private chat, the members of a group.
function membersOf(dialogue) {
  if (dialogue.get('private')) {
    return [dialogue.get('founderId'), dialogue.get('guestId')].filter((id) => id && id !== 'none');
  }
  return dialogue.get('members') || [];
}

// The queries of the dialogues the user is in: private chats as founder or guest, groups as a
// member.
function dialoguesOfUser(userId) {
  return [
    new Parse.Query('Dialogues').equalTo('private', true).equalTo('founderId', userId),
    new Parse.Query('Dialogues').equalTo('private', true).equalTo('guestId', userId),
    new Parse.Query('Dialogues').containsAll('members', [userId])];
}

// Private chats are read by their two users, groups and public rooms by all (a group's link lets
// anyone join); no user may change a dialogue this ACL is on (cloud code writes them).
function dialogueAcl(dialogue) {
  const acl = new Parse.ACL();
  if (dialogue.get('private')) {
    membersOf(dialogue).forEach((id) => acl.setReadAccess(id, true));
  } else {
    acl.setPublicReadAccess(true);
  }
  return acl;
}

// The private chat of the user and the guest ({ guestId, guestname, guest: a phone contact's
// number }): the one the two already have, else a new one.
async function privateDialogue(request, guest) {
  const userId = request.user.id;
  const params = request.params;
  if (guest.guestId === userId) {
    throw forbidden('a chat with oneself');
  }
  let dialogue = guest.guestId === 'none' ? null : await Parse.Query.or(
    new Parse.Query('Dialogues').equalTo('founderId', userId).equalTo('guestId', guest.guestId),
    new Parse.Query('Dialogues').equalTo('founderId', guest.guestId).equalTo('guestId', userId))
    .equalTo('private', true).first(master);
  if (!dialogue) {
    dialogue = new Parse.Object('Dialogues');
    dialogue.set({
      founderId: userId,
      foundername: params.foundername || request.user.get('profileName'),
      guestId: guest.guestId,
      guestname: params.guestname || guest.guestname,
      private: true,
      public: false,
      msgCount: 0,
      updatedAtByClient: new Date(),
    });
    if (guest.guest) {
      dialogue.set('guest', guest.guest);
    }
    dialogue.setACL(dialogueAcl(dialogue));
    await dialogue.save(null, master);
  }
  return dialogue;
}

module.exports = {
  master, forbidden, loggedIn, userRow, dialogueOf, needKarma, hasSuperPowers, saveComplaint,
  membersOf, dialoguesOfUser, dialogueAcl, privateDialogue,
};
