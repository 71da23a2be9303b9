#!/usr/bin/env bash
# Generates R.java for the app and every aar package with Debian's aapt, packs the resource apk, and writes
# the test_config.properties through which Robolectric finds them. Run by the main pom (generate-sources).
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$out/test-classes/com/android/tools"
res_args=(-S src/main/res)
pkgs=com.cyvorio.rc.commons:com.cyvorio.fs:com.cyvorio.base
for d in deps/target/aars/*/; do
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" \
  --auto-add-overlay --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(cd "$out" && pwd)/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.cyvorio.x5web
PROPS
