#!/usr/bin/env bash
# Starts the XMPP stand-in (Debian's prosody, see prosody.cfg.lua) in the background, as the
# prosody user, after registering the accounts given as pairs: start.sh alice alicepw bob bobpw
# Its pid goes to /tmp/boxcloud-prosody.pid (stop: kill "$(cat /tmp/boxcloud-prosody.pid)").
set -euo pipefail
cfg=/tmp/boxcloud-prosody.cfg.lua
install -m 644 "$(dirname "$0")/prosody.cfg.lua" "$cfg"
while [ $# -ge 2 ]; do
  prosodyctl --config "$cfg" register "$1" appvendor.example "$2"
  shift 2
done
setpriv --reuid=prosody --regid=prosody --init-groups prosody -F --config "$cfg" > /tmp/boxcloud-prosody.log 2>&1 &
echo $! > /tmp/boxcloud-prosody.pid
for i in $(seq 50); do
  (echo > /dev/tcp/127.0.0.1/5222) 2>/dev/null && exit 0
  sleep 0.2
done
echo "prosody did not start: see /tmp/boxcloud-prosody.log" >&2
exit 1
