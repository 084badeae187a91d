#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and links all Android resources with Debian's aapt2.
# Usage: android-res.sh <basedir> <target dir>
set -euo pipefail
B=$1; T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-x" "$T/res-zips" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
libs=(); pkgs=()
for aar in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    n=$(basename "$aar" .aar); d="$T/aar-x/$n"
    out="$T/aar-classes"; case "$aar" in "$T"/test-aars/*) out="$T/test-aar-classes";; esac
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
        done
        if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            aapt2 compile --dir "$d/res" -o "$T/res-zips/$n.zip"
        fi
        touch "$d/.done"
    fi
    case "$aar" in "$T"/test-aars/*) continue;; esac
    if [ -f "$T/res-zips/$n.zip" ]; then
        libs+=(-R "$T/res-zips/$n.zip")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
cp -r "$T/aar-classes/." "$T/classes/"
mkdir -p "$T/test-aar-classes" && cp -r "$T/test-aar-classes/." "$T/test-classes/"
printf '%s\n' "${libs[@]}" > "$T/res-libs.txt"
(IFS=:; echo "${pkgs[*]}") > "$T/res-packages.txt"
rm -f "$T/res-zips/app.zip"
aapt2 compile --dir "$B/src/main/res" -o "$T/res-zips/app.zip"
assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt2 link -I "$FRAMEWORK" --manifest "$B/src/main/AndroidManifest.xml" --auto-add-overlay \
    --extra-packages "$(cat "$T/res-packages.txt")" --java "$T/generated-sources/r" \
    -o "$T/resources.ap_" "${assets[@]}" "${libs[@]}" -R "$T/res-zips/app.zip"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.seltavia.android
PROPS
