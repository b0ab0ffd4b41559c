#!/usr/bin/env bash
# Brings the Android parts into the Maven build (run by the pom in generate-sources):
# unpacks each AAR, puts its classes into target/classes (test AARs into target/test-classes),
# links src/main/res with the AARs' res through Debian's aapt into the R classes and the
# resource file that Robolectric reads, and builds the stand-in native libraries of stubs/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
MANIFEST=$(readlink -f "${2:-src/main/AndroidManifest.xml}")
FW=/usr/share/android-framework-res/framework-res.apk
OWN_R="com.melvenix.lib com.lanretia.sdk com.lanretia.base.ui com.lanretia.browser com.lanretia.browser.ui
com.lanretia.secure com.lanretia.config com.lanretia.filereader com.lanretia.gateway com.dornemex.eas.eclite.ui
com.velnevik.emm.sdk.pattern com.velnevik.apptunnel"
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native $T/aar

unpack() { # aar, folder its classes go to
  local d=$T/aar/$(basename "$1" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; unzip -q -o "$1" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" -x 'META-INF/*'
    touch "$d/.done"
  fi
  echo "$d"
}

res=(-S src/main/res)
pkgs=$(echo $OWN_R | tr ' ' ':')
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  d=$(unpack "$aar" $T/classes)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
for aar in $T/test-aars/*.aar; do
  [ -e "$aar" ] && unpack "$aar" $T/test-classes >/dev/null
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${res[@]}" "${assets[@]}" \
  -I $FW -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$(readlink -f $T)/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=com.melvenix.client
PROPS

JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  lib=$T/native/lib$(basename "$c" .c).so
  if [ ! -f "$lib" ] || [ "$c" -nt "$lib" ]; then
    gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o "$lib" "$c"
  fi
done
