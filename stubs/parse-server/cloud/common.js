// Shared by the parts: the master-key option, the calling user's id, a dialogue by its id.
const master = { useMasterKey: true };

function userOf(request) {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'not logged in');
  }
  return request.user.id;
}

function dialogueOf(id) {
  return new Parse.Query('Dialogues').get(String(id), master);
}

module.exports = { master, userOf, dialogueOf };
