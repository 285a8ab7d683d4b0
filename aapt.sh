#!/bin/bash
# Maven puts no AAR on a class path: this unpacks the AARs that maven-dependency-plugin copied
# into target/aars-main and target/aars-test, links the app's and the AARs' resources with
# Debian's aapt into target/app.apk, compiles the R classes and tells Robolectric where the apk is.
set -e
cd "$(dirname "$0")/target"
rm -rf aar gen && mkdir -p aar gen classes test-classes/com/android/tools
res=()
extra=()
for aar in aars-main/*.aar aars-test/*.aar; do
    [ -e "$aar" ] || continue
    out=classes
    [[ $aar == aars-test/* ]] && out=test-classes
    dir=aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ $out = classes ] && [ -d "$dir/res" ]; then
        # aapt v1 does not know the <id name="x"/> shorthand
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
    fi
    if [ $out = classes ] && [ -s "$dir/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
packages=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -J gen -F app.apk
javac -nowarn -d classes $(find gen -name R.java)
echo "android_resource_apk=$PWD/app.apk" > test-classes/com/android/tools/test_config.properties
