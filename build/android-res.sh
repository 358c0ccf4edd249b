#!/bin/bash
# Runs in generate-sources. $1 = target dir, $2 = app package.
# 1) unpacks every AAR that maven-dependency-plugin copied to $T/aar/{main,test}/
#    and unzips its classes.jar and libs/*.jar into the class output dir
#    (main AARs -> classes, test-only AARs -> test-classes),
# 2) runs Debian's aapt (1.x) once over the app's res and every AAR's res, which
#    writes final-id R.java for the app package and each library package and
#    packages all resources into $T/resources.ap_,
# 3) writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
mkdir -p "$1"; T=$(cd "$1" && pwd); PKG=$2
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }
trap 'rm -rf "$T/aar"' EXIT   # copy-dependencies refills it each build: no stale AAR versions survive
rm -rf "$T/aar-unpacked"; mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/merged-assets"
RES=(-S src/main/res); PKGS=()
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/merged-assets/"
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for a in "$T"/aar/$kind/*.aar; do
    [ -f "$a" ] || continue
    d=$T/aar-unpacked/$kind/$(basename "${a%.aar}")/; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
    # aapt2-only syntax that aapt 1 rejects: <id name=".."/> and a format on android: attrs
    [ -d "$d"res ] && find "$d"res -path '*/values*/*.xml' -exec perl -0pi -e \
      's/<id(\s+name="[^"]*")\s*\/>/<item type="id"$1\/>/g; s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g; s/(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    [ -d "$d"assets ] && cp -r "$d"assets/. "$T/merged-assets/"
    if [ -n "$(ls -A "$d"res 2>/dev/null)" ]; then
      RES+=(-S "${d}res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
    fi
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
set -x
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" \
  -A "$T/merged-assets" -I $FW -J "$T/generated-sources/r" ${EXTRA:+--extra-packages $EXTRA} \
  -F "$T/resources.ap_"
set +x
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
