#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar onto the class path and makes R with Debian's aapt,
# with the resource package that Robolectric reads (target/resources.ap_).
set -e
cd "$(dirname "$0")"
rm -rf target/aar-unpacked && mkdir -p target/aar-unpacked target/classes target/generated-sources/r
res=()
packages=()
for aar in target/aar/*.aar; do
    dir=target/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
# The app keeps its own Manifest.java.
rm -f target/generated-sources/r/com/lanbefen/mobile/free/atm/Manifest.java
