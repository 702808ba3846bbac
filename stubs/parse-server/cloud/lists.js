// Chat lists part: the public top chats (chats/TopChatsFragment).

function escapeRegex(text) {
  return text.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
}

// Public rooms active after laterThen (the app's spelling), newest activity first; searchText
// narrows them to names that hold it. The app stores the rows it gets (persistDialogues).
Parse.Cloud.define('getTopChats', async (request) => {
  const { laterThen, searchText } = request.params;
  const query = new Parse.Query('Dialogues').equalTo('public', true);
  if (laterThen) {
    query.greaterThan('updatedAtByClient', new Date(laterThen.iso || laterThen));
  }
  if (searchText) {
    query.matches('guestname', escapeRegex(searchText), 'i');
  }
  return query.descending('updatedAtByClient').limit(100).find({ useMasterKey: true });
});
