#!/usr/bin/env bash
# Makes R.java and the resource apk with Debian's aapt. Each AAR that Maven copied to target/aar is
# unpacked: its classes go into target/classes, its res/ is linked beside the app's, and an R class
# is made for its package. Then tells Robolectric where the manifest and the resource apk are.
# Usage: aapt.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
cd "$(dirname "$0")"
target=$1
res=(-S src/main/res)
packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  if [[ -f $dir/classes.jar ]]; then unzip -qo "$dir/classes.jar" -d "$target/classes"; fi
  if [[ -d $dir/res ]]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --non-constant-id --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -I "$2" "${res[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.gallano.ljxzh5.mcfx.nearme.mi
PROPS
