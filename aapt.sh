#!/bin/sh
# Unpacks the AARs' classes onto the class path and links the app's resources with theirs: R.java
# for the app and each library package, and the resource APK that Robolectric loads.
set -e
t="${1:-target}"
res="-S src/main/res"
pkgs=""
mkdir -p $t/classes $t/generated-sources/r
for aar in $t/aars/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml $res \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" -F $t/resources.ap_
