#!/usr/bin/env bash
# Runs CMD with the stand-in server (stubs/server.py) up on 127.0.0.1:80: starts it in the background,
# waits until it answers, runs CMD, stops it, and exits with CMD's exit code. Its log: $STUB_SERVER_LOG
# (default: a temporary file, kept only when something failed). Usage: stubs/with-server.sh CMD [ARG...]
[ $# -gt 0 ] || { echo "usage: $0 CMD [ARG...]" >&2; exit 2; }
here="$(cd "$(dirname "$0")" && pwd)"
log="${STUB_SERVER_LOG:-$(mktemp -t stand-in-server.XXXXXX.log)}"
python3 "$here/server.py" >"$log" 2>&1 &
server=$!
trap 'kill "$server" 2>/dev/null; wait "$server" 2>/dev/null' EXIT
trap 'exit 130' INT TERM
ready=no
for _ in $(seq 100); do
	kill -0 "$server" 2>/dev/null || { echo "stand-in server did not start (port 80 taken, or not root?); log $log:" >&2; cat "$log" >&2; exit 1; }
	grep -q '^stand-in server on' "$log" && python3 - <<'PY' 2>/dev/null && { ready=yes; break; }
import http.client
c = http.client.HTTPConnection('127.0.0.1', 80, timeout=1)
c.request('GET', '/help.htm', headers={'Host': 'f.example'})
exit(0 if c.getresponse().status == 200 else 1)
PY
	sleep 0.1
done
[ $ready = yes ] || { echo "stand-in server did not answer in time; log $log" >&2; exit 1; }
"$@"
status=$?
[ $status -ne 0 ] || [ -n "$STUB_SERVER_LOG" ] || rm -f "$log"
exit $status
