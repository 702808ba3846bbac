// Stand-in for the SMS gateway the hosted backend sent text messages by: each message sent is kept
// as the last one to its number, and GET /sms/<number> answers it (404 when none), so the host can
// deliver it to the device.
const express = require('express');

const outbox = new Map();

function send(to, text) {
  outbox.set(String(to), text);
}

const router = express.Router();

router.get('/sms/:to', (req, res) => {
  if (!outbox.has(req.params.to)) {
    res.sendStatus(404);
    return;
  }
  res.type('text/plain').send(outbox.get(req.params.to));
});

module.exports = { send, router };
