#!/usr/bin/env bash
# Unpacks the AARs beside our classes; aapt makes R for the app and the libraries, and the resources.
set -e
cd "$(dirname "$0")"
mvn -q dependency:copy-dependencies -DincludeTypes=aar -Dmdep.useRepositoryLayout=true -DoutputDirectory=target/aar
res=(-S src/main/res) packages=
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
for aar in $(find target/aar -name '*.aar' | sort); do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"):
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages%:}" -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.pritemex.flickrtest\n' \
    "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/test-classes/com/android/tools/test_config.properties
