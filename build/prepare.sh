#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class paths, res/ beside the app's) and
# makes R and the resource apk with Debian's aapt.
set -euo pipefail
base=$1 target=$2
aars=$target/aar
res_args=() pkgs=()
for scope in main test; do
    out=$target/classes; [ $scope = test ] && out=$target/test-classes
    mkdir -p "$out"
    [ -d "$aars/$scope" ] || continue
    while IFS= read -r aar; do
        rel=${aar#$aars/$scope/}; dir=$aars/unpacked/$scope/${rel%.aar}
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi
        done
        if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done < <(find "$aars/$scope" -name '*.aar' | sort)
done
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --custom-package com.lordatra.cjp \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
