#!/bin/bash
# android-prepare.sh TARGET_DIR ANDROID_SRC_DIR APP_PACKAGE
# Runs after maven-dependency-plugin copied every AAR to TARGET/aar-files/main (test-only AARs: TARGET/aar-files/test).
#  1. AAR classes.jar and libs/*.jar -> TARGET/classes (keep META-INF/*.kotlin_module: kotlinc finds top-level functions such as toColorInt, viewModels through them) (test AARs -> TARGET/test-classes), so Maven's class paths see them
#  2. AAR res/ copied and rewritten for aapt v1 (tools/aapt-preprocess.py) -> TARGET/aapt/res/<artifact>
#  3. aapt v1 links app res + all library res against android-all 14's resources.arsc:
#     TARGET/aapt/resources.ap_ (for Robolectric) and R.java for the app and every library package -> TARGET/generated-sources/aapt
set -euo pipefail
T=$1; A=$2; PKG=$3; HERE=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$T/classes" "$T/test-classes" "$T/aapt/res" "$T/generated-sources/aapt"
for kind in main test; do for f in "$T"/aar-files/$kind/*.aar; do [ -f "$f" ] || continue
  d="$T/aars-$kind/$(basename "$f" .aar)"; [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }; done; done
stamp="$T/aapt/.classes-unpacked"
if [ ! -f "$stamp" ]; then
  for d in "$T"/aars-main/*/; do for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$T/classes" || [ $? -eq 11 ]; }; done; done
  if [ -d "$T/aars-test" ]; then for d in "$T"/aars-test/*/; do for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$T/test-classes" || [ $? -eq 11 ]; }; done; done; fi
  touch "$stamp"
fi
S=(); PK=()
for d in "$T"/aars-main/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  p=$(grep -oP 'package="\K[^"]+' "$d/AndroidManifest.xml" | head -1)
  [ -d "$T/aapt/res/$n" ] || python3 "$HERE/aapt-preprocess.py" "$d/res" "$T/aapt/res/$n" >/dev/null
  S+=(-S "$T/aapt/res/$n"); PK+=("$p")
done
# framework resources for -I: resources.arsc + AndroidManifest.xml of android-all 14
if [ ! -f "$T/aapt/framework.zip" ]; then (cd "$T/aapt" && unzip -qo android-all-link.jar resources.arsc AndroidManifest.xml -d fw && cd fw && zip -q0 ../framework.zip resources.arsc AndroidManifest.xml); fi
rm -rf "$T/generated-sources/aapt"; mkdir -p "$T/generated-sources/aapt"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$A/AndroidManifest.xml" -S "$A/res" "${S[@]}" \
  --extra-packages "$(printf '%s\n' "${PK[@]}" | sort -u | paste -sd:)" \
  -I "$T/aapt/framework.zip" -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_" \
  --min-sdk-version 24
# the project commits its own R.java and androidx.recyclerview's with fixed ids: drop aapt's copies
rm -f "$T/generated-sources/aapt/$(echo "$PKG" | tr . /)/R.java" "$T/generated-sources/aapt/androidx/recyclerview/R.java"
echo "aapt: $(find "$T/generated-sources/aapt" -name R.java | wc -l) R.java, $(stat -c %s "$T/aapt/resources.ap_") bytes resources.ap_"
