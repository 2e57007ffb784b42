#!/usr/bin/env bash
# Runs inside the Maven build (generate-sources), after the AARs are copied into target/aar-files.
# 0. Each AAR is unpacked into target/aar/<name>/ and its classes.jar into target/classes.
# 1. target/assets: src/main/assets plus the two databases made from src/main/sql.
# 2. aapt links src/main/res with every AAR's res/, writes R for the app and for each library
#    package into target/generated-sources/r, and the resource apk target/resources.ap_.
# 3. Robolectric finds all of it through com/android/tools/test_config.properties.
set -euo pipefail
top=$(pwd)
out="$top/target"

rm -rf "$out/aar" "$out/assets" "$out/generated-sources/r"
mkdir -p "$out/classes" "$out/aar"
for file in "$out"/aar-files/*.aar; do
    dir="$out/aar/$(basename "$file" .aar)"
    unzip -q "$file" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
done

mkdir -p "$out/assets" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
cp -r src/main/assets/. "$out/assets/"
for db in databasework databasework2; do
    sqlite3 "$out/assets/$db" < "src/main/sql/$db.sql"
done

res=(-S src/main/res)
packages=()
for aar in "$out"/aar/*/; do
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    # A library with resources gets its own R, with the ids of this one link.
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -A "$out/assets" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$extra"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=velsatia.heron
PROPS
