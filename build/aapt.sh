#!/usr/bin/env bash
# Unpacks the served AARs (classes into target/classes) and runs aapt once over the app's
# resources and every AAR's res/, making the R classes and the binary resource table.
set -euo pipefail
target="$1"
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/aar-x" "$target/generated-sources/r"
res_args=()
pkgs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# Robolectric's own AARs (androidx.test): their classes go on the test class path.
mkdir -p "$target/test-classes"
for aar in "$target"/test-aar/*.aar; do
  if [ -f "$aar" ]; then unzip -p "$aar" classes.jar > "$target/test-aar-classes.jar" && unzip -qq -o "$target/test-aar-classes.jar" -d "$target/test-classes"; fi
done
rm -f "$target/test-aar-classes.jar"
extra=$(IFS=:; echo "${pkgs[*]}")
asset_args=()
if [ -d src/main/assets ]; then asset_args+=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${asset_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
