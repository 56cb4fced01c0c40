#!/usr/bin/env bash
# Build step that Maven has no plug-in for, run by exec-maven-plugin before compile: unpacks the
# AARs that maven-dependency-plugin copied (their classes into the class folders, their res/ for
# aapt), makes R and the resource package with Debian's aapt, and writes the settings that point
# the code's host names at this machine: the hosts file and the stand-in server's key and trust
# stores.
set -euo pipefail
cd "$(dirname "$0")"
t=target host=www.apps.sample-server.example
res=() packages=()
for scope in main test; do
  out=$t/classes; [ $scope = test ] && out=$t/test-classes
  mkdir -p $out
  for aar in $t/aars/$scope/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d $out
    done
    if [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
  done
done
mkdir -p $t/generated-sources/aapt
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/aapt \
  -F $t/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"

cp stubs/server/hosts $t/hosts
if [ ! -f $t/trust.p12 ]; then
  keytool -genkeypair -alias server -keyalg RSA -dname CN=$host -ext SAN=dns:$host -validity 3650 \
    -keystore $t/server.p12 -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias server -keystore $t/server.p12 -storepass changeit -file $t/server.cer
  keytool -importcert -noprompt -alias server -file $t/server.cer -keystore $t/trust.p12 \
    -storetype PKCS12 -storepass changeit
fi
