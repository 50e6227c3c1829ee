#!/usr/bin/env bash
# Build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources): the npm
# modules are installed, the classes of AAR dependencies go into target/classes, and Debian's aapt
# makes R for the app and com.RNFetchBlob and the resource APK that Robolectric reads
# (src/test/resources/com/android/tools), with the tests' bundle assets (src/test/assets).
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
# The two npm modules whose Java sources are compiled in (package.json, package-lock.json).
[ -d node_modules/react-native-zip-archive ] || npm ci --no-audit --no-fund
mkdir -p target/classes target/generated-sources/r
for aar in target/aars/*.aar; do
  unzip -p "$aar" classes.jar > target/aar-classes.jar
  unzip -qo target/aar-classes.jar -d target/classes
done
rm -f target/aar-classes.jar
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/test/assets -0 zip \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r --extra-packages com.RNFetchBlob -F target/talralix.ap_
