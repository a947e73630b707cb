#!/usr/bin/env bash
# Build step run by Maven before compiling: unpacks the AARs (classes into target/classes, resources for
# aapt), makes the R classes and target/resources.ap_ with Debian's aapt, writes Robolectric's
# test_config.properties, and copies src/main/java less the files on left-out.txt into target/src-main.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
PKG=com.bauermedia.key103
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar

unpack() { # $1 = aar file, $2 = where its classes go
    local d=$T/aar/$(basename "$1" .aar)
    if [ ! -f "$d/.done" ]; then
        rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"
        if [ -d "$d/res" ]; then # aapt rejects <id name="x"/> in values files
            find "$d/res" -path '*/values*' -name '*.xml' -exec \
                sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
        touch "$d/.done"
    fi
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$2" | grep -v 'excluded filename not matched' || true; fi
    # Kotlin finds a library's top-level functions (work-runtime-ktx's workDataOf) through its module file.
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$2" >/dev/null 2>&1 || true; fi
}
for aar in $T/aars/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aars-test/*.aar; do unpack "$aar" $T/test-classes; done

# Resources: the app's and each library's, R classes for all of their packages.
args=(-S src/main/res); extra=()
for aar in $T/aars/*.aar; do
    d=$T/aar/$(basename "$aar" .aar)
    [ -d "$d/res" ] && args+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -d "$d/res" ] && [ "$p" != "$PKG" ] && extra+=("$p")
done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets -I $FRAMEWORK \
    -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${extra[*]}")" -F $T/resources.ap_

# Robolectric finds the manifest and resources through this file.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
PROPS

# Sources less the files not yet in the build.
rm -rf $T/src-main; cp -r src/main/java $T/src-main
sed -e 's#^src/main/java/##' -e '/^\s*$/d' -e '/^#/d' left-out.txt | (cd $T/src-main && xargs -r -d '\n' rm -f)

# Robolectric's native graphics copies the system fonts from the first "fonts/" on the class path; the
# app's own package "fonts" comes before the native runtime's jar, so its fonts go first, in test-classes.
NR=$(find "${MAVEN_REPO:-$HOME/.m2/repository}/org/robolectric/nativeruntime-dist-compat" -name '*.jar' | head -1)
[ -n "$NR" ] && unzip -q -o "$NR" 'fonts/*' -d $T/test-classes
