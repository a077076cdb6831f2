#!/usr/bin/env bash
# Build step run by Maven: unpacks the AARs that it copied to target/aar (main) and target/aar-test
# (test), puts their classes into target/classes and target/test-classes, and has aapt make R for
# the app and for each AAR package from the app's resources and theirs.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() packages=()
for scope in aar:classes aar-test:test-classes; do
  mkdir -p "${scope#*:}"
  for aar in "${scope%%:*}"/*.aar; do
    [ -e "$aar" ] || continue
    dir=unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "${scope#*:}"
    if [ "$scope" = aar:classes ] && [ -s "$dir/R.txt" ]; then
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F resources.ap_
