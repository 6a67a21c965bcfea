#!/usr/bin/env bash
# Build steps Maven has no plugin for: unpack the AARs (classes onto the class path, res for aapt),
# let Debian's aapt make R and the resource table that Robolectric reads, and build the native
# library "keys" with a fresh random key.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/native" \
         "$target/test-classes/com/android/tools"

res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra" >/dev/null
# The app writes its own com.solvano.fennevex.Manifest; aapt's copy of it would clash.
rm -f "$target/generated-sources/r/com/solvano/fennevex/Manifest.java"

# Robolectric finds the app's resources through this file on the test class path.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.solvano.fennevex
PROPS

# The key is made anew for each build of the library and is kept in no file.
if [ ! -f "$target/native/libkeys.so" ] || [ src/main/jni/keys.c -nt "$target/native/libkeys.so" ]; then
  key=$(head -c 8 /dev/urandom | od -An -tx1 | tr -d ' \n')
  java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -DNATIVE_KEY="\"$key\"" -o "$target/native/libkeys.so" src/main/jni/keys.c
fi
