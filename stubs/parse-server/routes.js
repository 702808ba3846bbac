// Local stand-ins for the outside web addresses the app names, which a setting points here:
// the IP lookup service (answers the caller's address as plain text) and the app's store page
// (a page with the store version in its "softwareVersion" line; ?version= sets it, else config).
const express = require('express');
const config = require('./config.json');

const router = express.Router();

router.get('/ip', (req, res) => {
  res.type('text/plain').send(req.ip.replace(/^::ffff:/, ''));
});

router.get('/store/apps/details', (req, res) => {
  const version = req.query.version || config.storeVersion;
  res.type('text/html').send(`<html><body>\n<div itemprop="softwareVersion"> ${version}  </div>\n</body></html>\n`);
});

module.exports = router;
