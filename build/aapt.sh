#!/usr/bin/env bash
# Unpacks the AARs onto the class path, makes R and the resource apk with Debian's aapt,
# builds the native library with gcc, and writes Robolectric's test config.
# Usage: build/aapt.sh <build dir>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:-$root/target}
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/classes" "$out/unpacked" "$out/generated-sources/r" "$out/native" "$out/test-config/com/android/tools" "$out/test-classes-aar"

unpack() { # aar dir -> classes dir
  local aar=$1 dest=$2 name d
  name=$(basename "$aar" .aar); d=$out/unpacked/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    if [ -d "$d/res/values" ]; then
      sed -i -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
             -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' "$d"/res/values*/*.xml
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*'
  return 0
}

res=() pkgs=()
for aar in "$out"/aars/*.aar; do
  unpack "$aar" "$out/classes"
  d=$out/unpacked/$(basename "$aar" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$out"/test-aars/*.aar; do unpack "$aar" "$out/test-classes-aar"; done

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  "${assets[@]}" -I "$fw" -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/app.ap_"

# native-lib for kr.co.zalvizo.seoul_bus.common.Interface
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" "$root"/src/main/cpp/*.c -o "$out/native/libnative-lib.so"

cat > "$out/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/app.ap_
android_custom_package=kr.co.zalvizo.seoul_bus
EOF
