#!/usr/bin/env bash
# Points the app's fixed host names at the stand-in servers (stubs/.../standin): writes
# <target>/standin/hosts (each name with the given loopback address, read by -Djdk.net.hosts.file)
# and a key store with a self-signed certificate for all the names plus a trust store holding it
# (-Djavax.net.ssl.trustStore). Called by Maven (exec-maven-plugin) with the build directory and
# the address (Maven property standin.address).
set -euo pipefail
target="$1"
address="${2:-127.0.0.1}"
out="$target/standin"
pass=standin
hosts=(
  # game server: production, staging and development (DEV_ENV 2 and 3) hosts
  api2.game-service.example kntr.game-service.example static2.game-service.example
  apistg.games.dev.game-service.example appstg.dev.game-service.example
  staticstg.games.dev.game-service.example
  apikntr01.games.dev.game-service.example kntr01.games.dev.game-service.example
  apikntr02.games.dev.game-service.example kntr02.games.dev.game-service.example
  # map service
  cm01.tiles.example labs.mapservice.example reverse-geocoder.example www.google-analytics.com
  # AWS (OfflineSqsManager, region ap-northeast-1)
  cognito-identity.ap-northeast-1.amazonaws.com sqs.ap-northeast-1.amazonaws.com
)
mkdir -p "$out"

{
  echo "127.0.0.1 localhost"
  for h in "${hosts[@]}"; do echo "$address $h"; done
} > "$out/hosts"

# The certificate is made again only when the list of names changes.
names=$(printf '%s\n' "${hosts[@]}")
if [ ! -f "$out/truststore.p12" ] || [ "$names" != "$(cat "$out/names" 2>/dev/null)" ]; then
  rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/standin.crt"
  san=$(printf 'dns:%s,' "${hosts[@]}")
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=Stand-in servers" -ext "SAN=${san%,}" \
    -keystore "$out/keystore.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass" 2>/dev/null
  keytool -exportcert -rfc -alias standin -keystore "$out/keystore.p12" -storepass "$pass" \
    -file "$out/standin.crt" 2>/dev/null
  keytool -importcert -noprompt -alias standin -file "$out/standin.crt" \
    -keystore "$out/truststore.p12" -storetype PKCS12 -storepass "$pass" 2>/dev/null
  echo "$names" > "$out/names"
fi
