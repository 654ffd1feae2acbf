#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to $1/aars: its classes.jar into $1/classes (this module's jar),
# its res/ to $1/aar/NAME/res for aapt, and its manifest's package to $1/aar/packages for R.
set -euo pipefail
t=$1
rm -rf "$t/aar"
mkdir -p "$t/aar" "$t/classes"
for f in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$f" .aar)"
  unzip -qo "$f" classes.jar 'res/*' AndroidManifest.xml -d "$d" || [ $? -eq 11 ]
  # The support library's classes only: androidx defines its resources again.
  case "$(basename "$f")" in com.android.support.*) rm -rf "$d/res" ;; esac
  # Debian's aapt reads no <id> tag: the same declaration as an item
  [ ! -d "$d/res/values" ] || sed -i 's/<id name=/<item type="id" name=/' "$d"/res/values/*.xml
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$t/classes" -x META-INF/MANIFEST.MF
  sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"
done | sort -u > "$t/aar/packages"
