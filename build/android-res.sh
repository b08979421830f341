#!/bin/bash
# Build step (run by Maven in generate-sources): unzips the androidx AARs' classes into target/,
# builds the question pool assets, then Debian's aapt makes the R classes and the resources apk, with the assets, that Robolectric loads.
set -euo pipefail
shopt -s nullglob
base="$1"
t="$base/target"
rm -rf "$t/aar-x" "$t/assets"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/tmp" "$t/assets"

res=()
for aar in "$t"/aars/*/*.aar; do
    n=$(basename "$aar" .aar)
    mkdir -p "$t/aar-x/$n"
    unzip -qo "$aar" -d "$t/aar-x/$n"
    dest="$t/classes"
    [[ "$aar" == */test/* ]] && dest="$t/test-classes"
    if [ -f "$t/aar-x/$n/classes.jar" ]; then
        unzip -qo "$t/aar-x/$n/classes.jar" -d "$dest" > /dev/null
    fi
    if [ -d "$t/aar-x/$n/res" ] && [[ "$aar" != */test/* ]]; then
        res+=(-S "$t/aar-x/$n/res")
    fi
done

cp -r "$base/src/main/assets/." "$t/assets/"

# The question pool archive (hamtest.db and the figures) and the empty personal database, made from
# the SQL text in src/main/pool; the archive's name is the one the manifest asset gives.
rm -rf "$t/pool"
mkdir -p "$t/pool"
sqlite3 "$t/pool/hamtest.db" < "$base/src/main/pool/hamtest.sql"
cp "$base"/src/main/pool/*.png "$t/pool/"
(cd "$t/pool" && zip -qX "$t/assets/hamtest_extra_2024.zip" hamtest.db *.png)
sqlite3 "$t/assets/personalHamTest.db" < "$base/src/main/pool/personalHamTest.sql"

aapt package -f -m --auto-add-overlay \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$t/assets" -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.garnoto.hamradioexamextra
PROPS
