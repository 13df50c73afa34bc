#!/usr/bin/env bash
# Starts the backend stand-in (Backend.java, the app's servers played locally) around a command:
#   bash stubs/backend/run.sh <command...>
# Compiles Backend.java into out/classes, makes a self-signed keystore out/server.p12 for every
# https host and address the app names (once, and again when this script is newer) and the trust
# store out/truststore.p12 (password changeit) that trusts it, starts the stand-in on
# 127.0.0.1:$BACKEND_PORT (default 18089, log in out/backend.log), runs the command with
# BACKEND_PORT and BACKEND_TRUSTSTORE exported, stops the stand-in and exits with the command's
# exit code. If the port is already taken, it fails (exit 98) instead of reusing whatever listens
# there.
set -u
DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
OUT="$DIR/out"
PORT="${BACKEND_PORT:-18089}"
PASS=changeit
HOSTS="api.agri-market.example api.buyer-portal.example api.example buyer-api.example fpcapi.example
       test.buyerservice.example test.contact-portal.example www.agri-market.example localhost
       api.buyer.example api.buyerportal.example api.marketboard.example fpcapi.marketboard.example
       orders.buyer.example test.tradeportal.example www.spicemarket.example"
ADDRESSES="203.0.113.10"

if [ $# -eq 0 ]; then echo "usage: bash $0 <command...>" >&2; exit 2; fi
mkdir -p "$OUT/classes"

if [ ! -f "$OUT/classes/Backend.class" ] || [ "$DIR/Backend.java" -nt "$OUT/classes/Backend.class" ]; then
  javac -d "$OUT/classes" "$DIR/Backend.java" || { echo "backend: javac failed" >&2; exit 1; }
fi

if [ ! -f "$OUT/server.p12" ] || [ "$DIR/run.sh" -nt "$OUT/server.p12" ]; then
  SAN=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done; for a in $ADDRESSES; do printf 'ip:%s,' "$a"; done)
  rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.pem"
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=backend stand-in" -ext "SAN=${SAN%,}" \
    -storetype PKCS12 -keystore "$OUT/server.p12" -storepass "$PASS" -keypass "$PASS" >/dev/null 2>&1 \
    || { echo "backend: keytool -genkeypair failed" >&2; exit 1; }
fi
if [ ! -f "$OUT/truststore.p12" ]; then
  keytool -exportcert -rfc -alias backend -keystore "$OUT/server.p12" -storepass "$PASS" -file "$OUT/server.pem" >/dev/null 2>&1 &&
  keytool -importcert -noprompt -alias backend -file "$OUT/server.pem" \
    -storetype PKCS12 -keystore "$OUT/truststore.p12" -storepass "$PASS" >/dev/null 2>&1 \
    || { echo "backend: making the trust store failed" >&2; exit 1; }
fi

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }
if port_open; then
  echo "backend: port $PORT is already in use; stop that process or set BACKEND_PORT" >&2
  exit 98
fi

java -cp "$OUT/classes" Backend "$PORT" "$DIR/seed.txt" "$OUT/server.p12" >"$OUT/backend.log" 2>&1 &
BACKEND_PID=$!
trap 'kill "$BACKEND_PID" 2>/dev/null; wait "$BACKEND_PID" 2>/dev/null' EXIT

for _ in $(seq 1 300); do
  port_open && break
  if ! kill -0 "$BACKEND_PID" 2>/dev/null; then
    echo "backend: the stand-in exited; see $OUT/backend.log" >&2; cat "$OUT/backend.log" >&2; exit 1
  fi
  sleep 0.1
done
if ! port_open; then echo "backend: not listening on $PORT after 30 s; see $OUT/backend.log" >&2; exit 1; fi

export BACKEND_PORT="$PORT" BACKEND_TRUSTSTORE="$OUT/truststore.p12"
"$@"
exit $?
