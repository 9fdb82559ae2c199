#!/usr/bin/env bash
# Runs a command with the tracking stand-in (TrackingServer.java) up on 127.0.0.1:18443.
# Usage, from the project root: bash stubs/tracking/run.sh COMMAND...
# The key for tracking-beta.example and the trust store are made in target/tracking when
# missing (never committed); what the stand-in receives goes to target/tracking/events.jsonl.
set -euo pipefail
dir=target/tracking
port=18443
mkdir -p "$dir"
if [ ! -f "$dir/trust.p12" ]; then
  rm -f "$dir/server.p12" "$dir/server.cer"
  keytool -genkeypair -alias tracking -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=tracking-beta.example -ext san=dns:tracking-beta.example \
    -storetype PKCS12 -keystore "$dir/server.p12" -storepass changeit -keypass changeit
  keytool -exportcert -alias tracking -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer"
  keytool -importcert -noprompt -alias tracking -file "$dir/server.cer" \
    -storetype PKCS12 -keystore "$dir/trust.p12" -storepass changeit
fi
: > "$dir/events.jsonl"
java stubs/tracking/TrackingServer.java "$port" "$dir/server.p12" changeit "$dir/events.jsonl" &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
until (exec 3<>/dev/tcp/127.0.0.1/$port) 2>/dev/null; do
  kill -0 $pid
  sleep 0.2
done
"$@"
