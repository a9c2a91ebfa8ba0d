#!/usr/bin/env bash
# Run by Maven in generate-sources. Maven puts no AAR on a class path, so this unpacks the AARs
# that Maven resolved (target/aars), adds their classes to target/classes, links the app's and the
# AARs' resources with Debian's aapt into target/resources.ap_ and R.java, and tells Robolectric
# where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "missing $fw: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" src/main/assets

res_dirs=(-S src/main/res)
packages=(com.elriro.ibn com.elriro.ads.interstitial com.elriro.ads.cleaner com.elriro.ads.c com.elriro.ads.common)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # AndroidX 1.0.0 holds the support library 28.0.0's resources under new packages: the support
  # library's copies are linked, and the AndroidX packages get the same R.
  case "$pkg" in androidx.*) ;; *) [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res") ;; esac
  [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_dirs[@]}" -A src/main/assets -I "$fw" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

config="$target/classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$config")"
cat > "$config" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.security.fingerprint.applocker.pro
PROPS
