#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <target>/aars, puts their classes on the class path
# (<target>/classes) and runs Debian's aapt over the app's res/ and the libraries' res/: it makes
# R for the app and for each library that reads its own R, and the resources apk Robolectric reads.
# Usage: android-resources.sh <target>
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
mkdir -p "$target/classes" "$target/generated-sources/r"

resources=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qq -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name=""/>, format on android: attrs in a declare-styleable,
        # nor forward @id/ references outside values/.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g' {} +
        find "$dir/res" -name '*.xml' -not -path '*/values*' -exec perl -pi -e 's/="\@id\//="\@+id\//g' {} +
        resources+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # androidx.cardview's R is committed with the sources.
        if [ "$package" != androidx.cardview ]; then
            packages+=("$package")
        fi
    fi
done

for aar in "$target"/test-aars/*.aar; do
    rm -rf "${aar%.aar}"
    unzip -q -o "$aar" classes.jar -d "${aar%.aar}"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk "${resources[@]}" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
