#!/bin/sh
set -e
npm ci
mvn -q dependency:copy-dependencies -DincludeTypes=aar
cd target
cap=../node_modules/@capacitor/android/capacitor/src/main
res="-S $cap/res" pkgs=com.getcapacitor.android
for a in dependency/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes
  [ -d $d/res ] && res="$res -S $d/res" pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' dependency/*/res/values/values.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res -A $cap/assets --extra-packages $pkgs -I /usr/share/android-framework-res/framework-res.apk -J $cap/java -F res.apk
