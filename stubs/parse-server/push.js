// Stand-in for the push service parse-server hands Android pushes to: each push sent is kept as
// the last one to its device (the installation's deviceToken, which the device's registration with
// the push service sets), and GET /push/<deviceToken> answers its data (404 when none), so the host
// can deliver it to the app as the push broadcast.
const express = require('express');

const outbox = new Map();

const adapter = {
  getValidPushTypes: () => ['android'],
  send: async (body, installations) => installations.map((installation) => {
    outbox.set(installation.deviceToken, body.data);
    return { transmitted: true, device: installation };
  }),
};

const router = express.Router();

router.get('/push/:device', (req, res) => {
  if (!outbox.has(req.params.device)) {
    res.sendStatus(404);
    return;
  }
  res.json(outbox.get(req.params.device));
});

module.exports = { adapter, router };
