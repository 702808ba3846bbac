// Stand-in backend for the app: the real parse-server on PostgreSQL, mounted at /parse on this
// machine, with the app's own cloud functions (cloud/main.js) written from their callers in the app.
const express = require('express');
const path = require('path');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const config = require('./config.json');

const serverURL = `http://127.0.0.1:${config.port}${config.mount}`;

// The app tells a rejected login (then it signs the number up) and a taken number by the hosted
// service's error texts; parse-server words them otherwise. The codes stay.
function hostedErrorTexts(req, res, next) {
  const json = res.json.bind(res);
  res.json = (body) => {
    if (body && req.path === '/login' && [101, 201].includes(body.code)) {
      body.error = 'invalid login parameters';
    } else if (body && ['/users', '/classes/_User'].includes(req.path) && body.code === 202) {
      body.error = `username ${req.body && req.body.username} already taken`;
    }
    return json(body);
  };
  next();
}

async function createClasses() {
  const headers = {
    'X-Parse-Application-Id': config.appId,
    'X-Parse-Master-Key': config.masterKey,
    'Content-Type': 'application/json',
  };
  for (const className of new Set([...config.classes, ...Object.keys(config.fields)])) {
    // the fields the app queries (config.json "fields"): PostgreSQL refuses a query on a column
    // no saved row has made yet
    const fields = {};
    for (const [name, type] of Object.entries(config.fields[className] || {})) {
      fields[name] = { type };
    }
    const res = await fetch(`${serverURL}/schemas/${className}`, { headers });
    if (res.status === 200) {
      const known = (await res.json()).fields;
      Object.keys(known).forEach((name) => delete fields[name]);
      if (Object.keys(fields).length > 0) {
        await fetch(`${serverURL}/schemas/${className}`, {
          method: 'PUT', headers, body: JSON.stringify({ className, fields }),
        });
      }
      continue;
    }
    await fetch(`${serverURL}/schemas/${className}`, {
      method: 'POST', headers, body: JSON.stringify({ className, fields }),
    });
  }
}

async function main() {
  const server = new ParseServer({
    appId: config.appId,
    clientKey: config.clientKey,
    masterKey: config.masterKey,
    databaseURI: process.env.DATABASE_URI || config.databaseURI,
    serverURL,
    cloud: path.join(__dirname, 'cloud/main.js'),
    filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'files' }),
    push: { adapter: require('./push').adapter },
    allowClientClassCreation: false,
    enforcePrivateUsers: true,
  });
  await server.start();
  const app = express();
  app.use(config.mount, hostedErrorTexts, server.app);
  app.use('/', require('./routes'));
  app.use('/', require('./sms').router);
  app.use('/', require('./push').router);
  app.listen(config.port, '127.0.0.1', async () => {
    await createClasses();
    console.log(`parse-server ready on ${serverURL}`);
  });
}

main().catch((err) => {
  console.error(err);
  process.exit(1);
});
