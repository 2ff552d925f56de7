#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res and assets for aapt) and runs Debian's
# aapt once for the app and all libraries: R.java for each package and the resource apk that Robolectric
# loads. Called by maven-antrun in generate-sources; $1 is the target SDK.
set -euo pipefail
cd "$(dirname "$0")"
T=target
AAR=$T/aar
rm -rf "$AAR" $T/generated-sources/aapt $T/android
mkdir -p "$AAR" $T/classes $T/test-classes $T/generated-sources/aapt $T/android $T/android/assets

unpack() { # aar-file class-dir
    local f=$1 d=$AAR/$(basename "${1%.aar}")
    [ -d "$d" ] && return 0
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    return 0
}

RES_ARGS=() PKGS=()
IFS=':' read -ra RUNTIME <<< "$(cat $T/aar-runtime.txt)"
for f in "${RUNTIME[@]}"; do
    [ -n "$f" ] || continue
    unpack "$f" $T/classes
    d=$AAR/$(basename "${f%.aar}")
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/android/assets/
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        RES_ARGS+=(-S "$d/res")
    fi
    pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && PKGS+=("$pkg")
done
IFS=':' read -ra TESTAARS <<< "$(cat $T/aar-test.txt)"
for f in "${TESTAARS[@]}"; do
    [ -n "$f" ] || continue
    [ -d "$AAR/$(basename "${f%.aar}")" ] || unpack "$f" $T/test-classes
done
rm -rf $T/classes/META-INF $T/test-classes/META-INF
[ -d src/main/assets ] && cp -r src/main/assets/. $T/android/assets/

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx com.jalrefen.ordinaeasy | paste -sd: -)
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version "$1" \
    --custom-package com.jalrefen.ordinaeasy -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES_ARGS[@]}" -A $T/android/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$EXTRA" \
    -J $T/generated-sources/aapt -F $T/android/resources.ap_
