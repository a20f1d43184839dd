#!/bin/sh
# Unpacks each AAR that Maven copied to target/aar, puts its classes.jar's classes in
# target/classes, then links the app's resources with every unpacked AAR's res/ against Debian's framework-res.apk:
# R.java for the app and for each library package (viewpump keeps the R the sources hold), and
# the resource apk that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -e
framework=$1
out=target/generated-sources/r
mkdir -p "$out"
mkdir -p target/classes
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  [ -f "$dir/classes.jar" ] && (cd target/classes && jar xf "../../$dir/classes.jar")
done
libs=""
packages=""
for dir in target/aar/*/; do
  [ -d "$dir/res" ] && libs="$libs -S $dir/res"
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  case "$package" in
    ""|io.github.inflationx.viewpump) ;;
    *) packages="$packages:$package" ;;
  esac
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $libs -A src/main/assets \
  -I "$framework" -J "$out" --extra-packages "me.garrevo.cheshmakplussdk$packages" \
  -F target/resources.ap_
