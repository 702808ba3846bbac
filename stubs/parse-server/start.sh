#!/usr/bin/env bash
# Starts the stand-in backend on this machine: PostgreSQL 15 (with PostGIS) and parse-server on
# 127.0.0.1:1337/parse. Waits until the server answers; its log is in stubs/parse-server/server.log.
set -euo pipefail
cd "$(dirname "$0")"

pg_ctlcluster 15 main start 2>/dev/null || true
for i in $(seq 1 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
su postgres -c "psql -qtAc \"SELECT 1 FROM pg_roles WHERE rolname='selletra'\"" | grep -q 1 \
  || su postgres -c "psql -qc \"CREATE ROLE selletra LOGIN PASSWORD 'selletra'\""
su postgres -c "psql -qtAc \"SELECT 1 FROM pg_database WHERE datname='selletra'\"" | grep -q 1 \
  || su postgres -c "createdb -O selletra selletra"
su postgres -c "psql -q -d selletra -c 'CREATE EXTENSION IF NOT EXISTS postgis'"

[ -d node_modules ] || npm ci --no-audit --no-fund
# A server that already answers is left running.
curl -sf http://127.0.0.1:1337/parse/health >/dev/null && exit 0
nohup node index.js > server.log 2>&1 &
for i in $(seq 1 60); do
  curl -sf http://127.0.0.1:1337/parse/health >/dev/null && grep -q ready server.log 2>/dev/null && exit 0
  sleep 1
done
cat server.log
exit 1
