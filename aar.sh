#!/bin/sh
# Puts the classes of the AARs that copy-dependencies left in target/aar onto
# target/classes, and links the app's resources with theirs through aapt.
set -e
cd target
rm -rf aar-x gen
mkdir -p aar-x classes gen
res= pkgs=
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ ! -f "$d/res/values/values.xml" ] || sed -i 's/<id name=/<item type="id" name=/g' "$d/res/values/values.xml"
  [ ! -d "$d/res" ] || res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -m -J gen --extra-packages "${pkgs#:}"
# R.java of src/main stays the app's R.
rm -r gen/world
javac -nowarn -d classes $(find gen -name R.java)
