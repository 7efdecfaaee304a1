#!/usr/bin/env bash
# Build steps that Maven has no plugin for, run by maven-antrun at generate-sources:
# unpack the AARs (classes to target/aar-classes), make R with aapt, write Robolectric's
# test_config.properties and build the native cipher library for this machine.
set -euo pipefail
target=$1 framework=$2 javahome=$3
classes=$target/aar-classes exploded=$target/aar-exploded
rm -rf "$classes" "$exploded"
mkdir -p "$classes" "$exploded" "$target/generated-sources/r" "$target/native" \
    "$target/test-classes/com/android/tools"

res=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=$exploded/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=net.hzread.book
PROPS

if [ -f src/main/c/cipher.c ]; then
    gcc -shared -fPIC -O2 -I"$javahome/include" -I"$javahome/include/linux" \
        -o "$target/native/libcipher.so" src/main/c/cipher.c
fi
