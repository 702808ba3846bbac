// The settings screens' functions and rules (settings/SecuritySettingsFragment,
// NotificationsSettingsFragment). Blocks is the class of blocks (blocker, blocked: user ids) that
// the profiles' block functions write with the master key.
const { master, loggedIn } = require('./common');

// Unblock everyone: removes every block the logged-in user made; answers how many there were.
Parse.Cloud.define('UnblockAllPrivates', async (request) => {
  const blocks = await new Parse.Query('Blocks')
    .equalTo('blocker', loggedIn(request).id)
    .findAll(master);
  await Parse.Object.destroyAll(blocks, master);
  return blocks.length;
});

// A new installation gets pushes of both kinds (privatePushes, groupPushes) until the user switches
// them off on the notification screen.
Parse.Cloud.beforeSave(Parse.Installation, (request) => {
  if (request.original) {
    return;
  }
  for (const key of ['privatePushes', 'groupPushes']) {
    if (request.object.get(key) === undefined) {
      request.object.set(key, true);
    }
  }
});
