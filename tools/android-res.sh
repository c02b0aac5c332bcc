#!/usr/bin/env bash
# Compile AAR + project resources with aapt2 (Debian), link against Debian's framework-res.apk (API 29),
# generate R.java for the app package, every AAR package and the extra source-library packages,
# and write Robolectric's com/android/tools/test_config.properties.
# Usage: android-res.sh <basedir> <builddir> <appPackage> <extraPackages colon-separated|-> <android-all.jar> <manifest> <res dirs (low->high priority)...>
set -euo pipefail
BASE=$1; BUILD=$2; APP_PKG=$3; EXTRA=$4; ANDROID_ALL=$5; MANIFEST=$BASE/$6; shift 6
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT2=${AAPT2:-aapt2}
OUT=$BUILD/android
AARS=$BUILD/aars
GEN=$BUILD/generated-sources/android-r
rm -rf "$OUT" "$GEN" "$AARS"; mkdir -p "$OUT/compiled" "$OUT/filtered" "$GEN" "$AARS" "$BUILD/classes"

# unpack each AAR (copied by maven-dependency-plugin copy-dependencies) and put its classes
# (classes.jar + libs/*.jar) into target/classes, which is on the compile and test class paths;
# a jar built on the old support library is first remapped to AndroidX by tools/Remap.java
# (ASM from target/remap-tools, copied by maven-dependency-plugin copy)
for aar in "$BUILD"/aar-files/*.aar; do
  d="$AARS/$(basename "$aar" .aar)"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    if grep -qaE 'android/support/v(4/view|4/widget|7/widget)/' < <(unzip -p "$j"); then
      java -cp "$BUILD/remap-tools/*" "$(dirname "$0")/Remap.java" "$j" "$j.androidx"
      mv "$j.androidx" "$j"
    fi
    unzip -qo "$j" -d "$BUILD/classes" || [ $? -eq 11 ]
  done
done

pkgs=()
overlays=()
n=0
# Debian's framework-res.apk is API 29. AARs reference newer framework attrs (core >= 1.6:
# android:lStar, API 31). Build a small stub "android" package holding every android.R.attr of
# the android-all jar (the SDK Robolectric runs) that API 29 lacks, with its real id, and link
# against it as a second -I: the ids in resources.ap_ are then right for the SDK 35 runtime.
STUB=$OUT/fwstub
mkdir -p "$STUB/res/values"
aapt dump resources "$FRAMEWORK" | sed -nE 's/^ +spec resource 0x01[0-9a-f]{6} android:attr\/([A-Za-z0-9_]+).*/\1/p' | sort -u > "$STUB/api29-attrs.txt"
javap -constants -cp "$ANDROID_ALL" 'android.R$attr' | sed -nE 's/.* int ([A-Za-z0-9_]+) = ([0-9]+);/\1 \2/p' \
  | awk 'NR==FNR{h[$1]=1;next} !($1 in h){printf "android:attr/%s = 0x%08x\n",$1,$2}' "$STUB/api29-attrs.txt" - > "$STUB/ids.txt"
{ echo '<resources>'; sed -E 's#android:attr/([A-Za-z0-9_]+) = (.*)#  <attr name="\1"/><public type="attr" name="\1" id="\2"/>#' "$STUB/ids.txt"; echo '</resources>'; } > "$STUB/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
"$AAPT2" compile --dir "$STUB/res" -o "$STUB/res.zip"
"$AAPT2" link --manifest "$STUB/AndroidManifest.xml" -o "$STUB/fwstub.apk" "$STUB/res.zip"  # package "android" => id 0x01

# every unpacked AAR
while IFS= read -r man; do
  dir=$(dirname "$man")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$man" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && pkgs+=("$pkg")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    n=$((n+1)); f="$OUT/filtered/$n"
    mkdir -p "$f"
    # keep only resource dirs the API-29 framework can resolve: drop -v30+ qualified folders
    for d in "$dir"/res/*; do
      b=$(basename "$d")
      if [[ "$b" =~ -v([0-9]+)($|-) ]] && [ "${BASH_REMATCH[1]}" -ge 30 ]; then continue; fi
      cp -r "$d" "$f/"
    done
    perl "$(dirname "$0")/inline-macros.pl" "$f"
    "$AAPT2" compile --dir "$f" -o "$OUT/compiled/$n.zip"
    overlays+=(-R "$OUT/compiled/$n.zip")
  fi
done < <(find "$AARS" -name AndroidManifest.xml | sort)

for r in "$@"; do
  [ -d "$BASE/$r" ] || continue
  n=$((n+1))
  "$AAPT2" compile --dir "$BASE/$r" -o "$OUT/compiled/$n.zip"
  overlays+=(-R "$OUT/compiled/$n.zip")
done

[ "$EXTRA" != "-" ] && IFS=: read -ra ex <<< "$EXTRA" && pkgs+=("${ex[@]}")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)

"$AAPT2" link -I "$FRAMEWORK" -I "$STUB/fwstub.apk" --manifest "$MANIFEST" \
  -o "$OUT/resources.ap_" --java "$GEN" --extra-packages "$extra" \
  --auto-add-overlay --no-version-vectors --output-text-symbols "$OUT/R.txt" "${overlays[@]}"

mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(echo "$extra" | tr ':' '\n' | wc -l) R packages, $(find "$GEN" -name R.java | wc -l) R.java files"
