// The settings screens' functions (settings/SecuritySettingsFragment). Blocks is the server-only
// class of blocks (blocker, blocked: user ids) that the profiles' block functions share.
const { master } = require('./common');

// Unblock everyone: removes every block the logged-in user made; answers how many there were.
Parse.Cloud.define('UnblockAllPrivates', async (request) => {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'not logged in');
  }
  const blocks = await new Parse.Query('Blocks')
    .equalTo('blocker', request.user.id)
    .findAll(master);
  await Parse.Object.destroyAll(blocks, master);
  return blocks.length;
});
