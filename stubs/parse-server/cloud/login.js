// Login part (log in or sign up by phone number, forgot password, device registration).
const crypto = require('crypto');
const sms = require('../sms');
const { master } = require('./common');

// A new "Passwords" row (username, deviceId, ips, ids) asks for a new password for the number: it
// becomes the user's password and goes to the number by SMS, which logs the app in.
Parse.Cloud.beforeSave('Passwords', async (request) => {
  if (request.original) {
    return;
  }
  const username = request.object.get('username');
  const user = await new Parse.Query(Parse.User).equalTo('username', username)
    .first(master);
  if (!user) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, `username ${username} not found`);
  }
  const password = String(crypto.randomInt(100000, 1000000));
  user.setPassword(password);
  await user.save(null, master);
  sms.send(username, password);
});
