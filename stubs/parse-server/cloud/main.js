// The app's own cloud functions. The real ones can't be had, so each is written from its callers
// in the app: the params they send and what they read from the result, working on the database.
// One file per part of the app.
require('./login');
require('./profiles');
require('./chats');
require('./conversation');
require('./settings');
require('./money');
