#!/bin/sh
# Run by Maven in generate-sources (see pom.xml). Turns the AARs that maven-dependency-plugin copied to
# target/aar-files/<scope>/ into: classes on the class path, R.java for the app and its libraries, and a
# binary resource APK plus com/android/tools/test_config.properties for Robolectric.
set -e
T=target; PKG=spider.solitaire.games.free.solitaire.collection
mkdir -p $T/aar $T/flat $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
pkgs=$PKG
for a in $T/aar-files/*/*.aar; do
  d=$T/aar/$(basename $a .aar); unzip -qo $a -d $d
  case $a in */test/*) unzip -qo $d/classes.jar -d $T/test-classes; continue;; esac
  unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && aapt2 compile --dir $d/res -o $T/flat/$(basename $d).zip
  [ -s $d/R.txt ] && pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
aapt2 compile --dir src/main/res -o $T/app-res.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay $(for z in $T/flat/*.zip; do echo -R $z; done) -R $T/app-res.zip \
  -o $T/resources.ap_ --java $T/generated-sources/r --extra-packages $pkgs
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" $PKG > $T/test-classes/com/android/tools/test_config.properties
