#!/usr/bin/env bash
# Stand-in TLS setting: a self-signed certificate for the app's server names and a truststore holding only it (made at build time, not committed).
set -euo pipefail
DIR="${1:-$(dirname "$0")/tls}"
PASS=changeit
mkdir -p "$DIR"
[ -f "$DIR/truststore.p12" ] && exit 0
rm -f "$DIR"/server.p12 "$DIR"/server.cer "$DIR"/truststore.p12
SAN="dns:api.example,dns:lpgorders.example,dns:gasorders.example,dns:gasdelivery.example,dns:shop.example,dns:gas-vendor.example,dns:localhost,ip:127.0.0.1"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.example" -ext "SAN=$SAN" \
  -keystore "$DIR/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" -noprompt
keytool -exportcert -alias standin -keystore "$DIR/server.p12" -storetype PKCS12 \
  -storepass "$PASS" -rfc -file "$DIR/server.cer"
keytool -importcert -alias standin -file "$DIR/server.cer" \
  -keystore "$DIR/truststore.p12" -storetype PKCS12 -storepass "$PASS" -noprompt
