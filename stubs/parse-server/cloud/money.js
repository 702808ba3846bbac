// Karma and money: gifts (activities/SendGiftActivity), super powers and their trial
// (activities/SuperPowersActivity saves a "Purchases" object), restoring a subscription
// (controller/RestoreSubscriptionRunnable) and the super-powers support chat.
// Store purchases come as receiptData: Base64 of the store's purchase data JSON (productId,
// purchaseToken, purchaseState, purchaseTime, autoRenewing, developerPayload = Base64 of
// "<userId>_<time>_<productId>_<uuid>"). The app sends no signature, so the receipt is checked
// for its product, state and buyer, against the store's own record of the sale, and each purchase
// token counts once (Purchases.token). StoreSales (token, data: the purchase data as the store gave
// it) stands in for the store's server: only a test's own call writes it, with the master key,
// beside StoreStandIn.addPurchase; so every other receipt is refused.
// Errors the app tells apart: code30 not enough karma, code200 purchase already processed,
// code201 purchase used by another user.
const {
  master, forbidden, loggedIn, userRow, needKarma, hasSuperPowers, privateDialogue,
} = require('./common');

// The karma a gift gives its receiver and the gift count it adds; sending it for karma costs twice
// the value (AppUtils.getGiftValue, getGiftPrice).
const GIFTS = {
  rose: { value: 500, field: 'roses', count: 1 },
  teddy: { value: 1000, field: 'teddies', count: 1 },
  heart: { value: 2500, field: 'hearts', count: 1 },
  diamond: { value: 5000, field: 'diamonds', count: 1 },
  diamond10: { value: 50000, field: 'diamonds', count: 10 },
};
// Super powers plans by the app's Purchases "product" (upper case): days or months they run.
const PLANS = {
  TRIAL: { days: 7 },
  SP1WEEK: { days: 7 },
  SP1MONTH: { months: 1 },
  SP3MONTHS: { months: 3 },
  SP12MONTHS: { months: 12 },
};
// What the trial costs in karma (the screen shows "Try super powers for ₭10 000").
const TRIAL_PRICE = 10000;

function fail(text) {
  throw new Parse.Error(Parse.Error.SCRIPT_FAILED, text);
}

// The purchase data of a receipt, if it is a completed purchase of productId by user that the
// store sold; else fails.
async function readReceipt(receiptData, user, productId) {
  let text;
  let data;
  try {
    text = Buffer.from(receiptData, 'base64').toString('utf8');
    data = JSON.parse(text);
  } catch (e) {
    fail('invalid receipt');
  }
  const payload = Buffer.from(String(data.developerPayload || ''), 'base64').toString('utf8');
  const sold = data.purchaseToken && await new Parse.Query('StoreSales')
    .equalTo('token', String(data.purchaseToken)).first(master);
  if (!sold || sold.get('data') !== text || data.productId !== productId
      || String(data.purchaseState) !== '0' || !payload.startsWith(`${user.id}_`)
      || !payload.includes(`_${productId}_`)) {
    fail('invalid receipt');
  }
  return data;
}

// No client writes the store's record of its sales.
Parse.Cloud.beforeSave('StoreSales', (request) => {
  if (!request.master) {
    throw forbidden('the store writes its sales');
  }
});

// The Purchases row of a purchase token, checked to be the user's; null for a token not seen yet.
async function purchaseOf(token, user) {
  const row = await new Parse.Query('Purchases').equalTo('token', token)
    .first(master);
  if (row && row.get('userId') !== user.id) {
    fail('code201: purchase used by another user');
  }
  return row;
}

// Fills a new Purchases row for the user; only the user may read it.
function fillPurchase(row, user, product, receiptData, token) {
  row.set('product', product);
  row.set('userId', user.id);
  if (receiptData) {
    row.set('receiptData', receiptData);
    row.set('token', token);
  }
  const acl = new Parse.ACL(user);
  acl.setWriteAccess(user, false);
  row.setACL(acl);
}

function addPeriod(date, plan) {
  const end = new Date(date.getTime());
  if (plan.months) {
    end.setUTCMonth(end.getUTCMonth() + plan.months);
  } else {
    end.setUTCDate(end.getUTCDate() + plan.days);
  }
  return end;
}

// The end of a subscription's current period: from its purchase time, renewed period by period
// while it renews.
function subscriptionEnd(data, plan) {
  let end = addPeriod(new Date(Number(data.purchaseTime)), plan);
  while (data.autoRenewing && end <= new Date()) {
    end = addPeriod(end, plan);
  }
  return end;
}

// Super powers on until the later of their current end and the given one.
async function grantSuperPowers(user, end) {
  const row = await userRow(user.id);
  const current = row.get('vipExpDate');
  row.set('isVIP', true);
  row.set('vipExpDate', current && current > end ? current : end);
  await row.save(null, master);
}

// Sends a gift: paid with karma (rating − antiKarma must cover twice its value), or with a store
// purchase (receiptData). The receiver gets its karma, twice with super powers and the karma boost
// (doubleKarma) on, and its gift count.
Parse.Cloud.define('sendGift', async (request) => {
  const user = loggedIn(request);
  const { artifactName, receiverId, receiptData } = request.params;
  const gift = GIFTS[artifactName];
  if (!gift) {
    fail('unknown gift');
  }
  const sender = await userRow(user.id);
  const receiver = await userRow(receiverId);
  if (receiptData) {
    const data = await readReceipt(receiptData, user, artifactName);
    if (await purchaseOf(data.purchaseToken, user)) {
      fail('code200: purchase already processed');
    }
    const purchase = new Parse.Object('Purchases');
    fillPurchase(purchase, user, artifactName.toUpperCase(), receiptData, data.purchaseToken);
    await purchase.save(null, master);
  } else {
    const price = 2 * gift.value;
    needKarma(sender, price);
    sender.increment('rating', -price);
    await sender.save(null, master);
  }
  const boost = hasSuperPowers(receiver) && receiver.get('doubleKarma') === true ? 2 : 1;
  receiver.increment('rating', boost * gift.value);
  receiver.increment(gift.field, gift.count);
  await receiver.save(null, master);
  return 'ok';
});

// A Purchases object the app saves: the trial (paid with karma) or a store subscription
// (receiptData). It is checked, and super powers are turned on, before it is stored; it cannot
// be changed afterwards.
Parse.Cloud.beforeSave('Purchases', async (request) => {
  if (request.master) {
    return;
  }
  const user = loggedIn(request);
  if (request.original) {
    fail('a purchase cannot be changed');
  }
  const product = String(request.object.get('product'));
  const plan = PLANS[product];
  if (!plan) {
    fail('unknown product');
  }
  const receiptData = request.object.get('receiptData');
  let end;
  let token;
  if (product === 'TRIAL') {
    const row = await userRow(user.id);
    needKarma(row, TRIAL_PRICE);
    row.increment('rating', -TRIAL_PRICE);
    await row.save(null, master);
    end = addPeriod(new Date(), plan);
  } else {
    if (!receiptData) {
      fail('invalid receipt');
    }
    const data = await readReceipt(receiptData, user, product.toLowerCase());
    if (await purchaseOf(data.purchaseToken, user)) {
      fail('code200: purchase already processed');
    }
    end = subscriptionEnd(data, plan);
    if (end <= new Date()) {
      fail('subscription expired');
    }
    token = data.purchaseToken;
  }
  fillPurchase(request.object, user, product, receiptData, token);
  await grantSuperPowers(user, end);
});

// Restores the subscription the store reports (its product and token): one this user bought and
// saved before, still running, turns super powers on again until its end. The answer is its end,
// also for one whose time is up, which grants nothing.
Parse.Cloud.define('restoreSubscriptionAndroid', async (request) => {
  const user = loggedIn(request);
  const product = String(request.params.product || '').toUpperCase();
  const row = await purchaseOf(String(request.params.token || ''), user);
  if (!row || row.get('product') !== product || !PLANS[product]) {
    fail('unknown purchase');
  }
  const data = await readReceipt(row.get('receiptData'), user, product.toLowerCase());
  const end = subscriptionEnd(data, PLANS[product]);
  if (end > new Date()) {
    await grantSuperPowers(user, end);
  }
  return { vipExpDate: end };
});

// The support chat of a user with super powers: the private dialogue with the support account
// (the first moderator), made on first use.
Parse.Cloud.define('getSupport', async (request) => {
  if (!hasSuperPowers(await userRow(loggedIn(request).id))) {
    fail('super powers needed');
  }
  const support = await new Parse.Query(Parse.User).equalTo('isAdmin', true).ascending('createdAt')
    .first(master);
  if (!support) {
    fail('no support account');
  }
  return privateDialogue(request, { guestId: support.id, guestname: support.get('profileName') });
});

// Super powers whose time has run out are turned off (isVIP false), which makes the app check the
// store for a renewed subscription; run every minute.
async function expireSuperPowers() {
  const expired = await new Parse.Query(Parse.User).equalTo('isVIP', true)
    .lessThanOrEqualTo('vipExpDate', new Date()).findAll(master);
  expired.forEach((row) => row.set('isVIP', false));
  await Parse.Object.saveAll(expired, master);
}
setInterval(() => expireSuperPowers().catch((e) => console.error(e)), 60000).unref();
