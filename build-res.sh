#!/bin/bash
# Unpacks the AARs (classes onto the class path, resources for aapt) and makes R and the
# resource table that Robolectric's default resource mode loads. Argument: the build directory.
set -e
T="$1"
cd "$(dirname "$0")"
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/r" "$T/aar-x"
RES=(-S src/main/res)
PKGS=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$T/aar-x/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
    [ -d "$d/res" ] && find "$d/res" -path '*values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${RES[@]}" ${EXTRA:+--extra-packages "$EXTRA"} \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
echo "android_resource_apk=$T/resources.ap_" > "$T/classes/com/android/tools/test_config.properties"
