#!/usr/bin/env bash
# Puts the Android libraries (AARs copied to target/aar, and target/aar-test for the tests) into the
# build: their classes go to target/classes (target/test-classes), and Debian's aapt compiles their resources with the app's into target/resources.ap_
# and writes an R class for the app and for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes target/test-classes target/generated-sources/r
res=(-S src/main/res)
packages=()
for file in target/aar/*.aar target/aar-test/*.aar; do
    aar="${file%.aar}"
    classes=target/classes
    [[ "$file" == target/aar-test/* ]] && classes=target/test-classes
    mkdir -p "$aar" && (cd "$aar" && jar xf "../$(basename "$file")")
    [ -f "$aar/classes.jar" ] && (cd "$classes" && jar xf "../../$aar/classes.jar")
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    # aapt reads ids only in their long form.
    find "$aar/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res+=(-S "$aar/res")
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | cut -d'"' -f2)")
done
rm -rf target/classes/META-INF target/test-classes/META-INF
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
