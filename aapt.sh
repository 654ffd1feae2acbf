#!/usr/bin/env bash
# Compiles the app's resources with those of the Android libraries (unpacked by android-libs):
# R for the app (manifest package com.bxsk.android) under each name the code imports and for each library package, the resource
# package that Robolectric reads, and the test_config.properties that points Robolectric at it.
set -euo pipefail
t=$1
libs=android-libs/target/aar
libres=()
for d in "$libs"/*/res; do libres+=(-S "$d"); done
rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r" "$t/test-classes/com/android/tools" src/main/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${libres[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package app --extra-packages "app.config:com.app.android:com.bxsk.android:$(paste -sd: "$libs/packages")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$t/resources.ap_
PROPS
