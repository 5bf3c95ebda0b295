#!/usr/bin/env bash
# Unpacks the support library AARs that maven-dependency-plugin copied to target/aar and links all resources
# with Debian's aapt: it writes R.java (app and library packages) and the resource apk Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    d=$t/aar-x/$name
    unzip -q -o "$aar" -d "$d"
    case "$name" in
        androidx.test*) out=$t/test-classes ;;   # Robolectric's own test AAR: its classes only
        *) out=$t/classes ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$out"
    [ "$out" = $t/test-classes ] && continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.ap_
