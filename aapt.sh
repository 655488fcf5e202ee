#!/bin/bash
# Compiles src/main/res with Debian's aapt (plus each AAR's and apklib's res), writes R.java for the app and every
# library package, unpacks the libraries' classes into target/classes and tells Robolectric where the APK is.
set -e
T=target
mkdir -p $T/classes $T/generated-sources/r $T/generated-sources/apklib $T/test-classes/com/android/tools
res=(-S src/main/res); pk=()
for f in $T/aar/*.aar $T/aar/*.apklib; do
  n=$(basename $f); rm -rf $T/aarx/$n; mkdir -p $T/aarx/$n; unzip -qo $f -d $T/aarx/$n
done
for d in $T/aarx/*/; do
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo $OLDPWD/$d/classes.jar -x 'META-INF/*' 2>/dev/null || [ $? = 11 ])
  # an apklib's libs/ holds an old support-v4 copy: only AARs' jars are taken
  [[ $d == *.aar/ ]] && for j in $d/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -qo $OLDPWD/$j -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]); done
  [ -d $d/src ] && cp -r $d/src/. $T/generated-sources/apklib/
  # viewpagerindicator's IcsLinearLayout (and the two tab indicators built on it) don't compile against current SDKs;
  # the app uses only CirclePageIndicator
  rm -f $T/generated-sources/apklib/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then res+=(-S $d/res); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r ${extra:+--extra-packages $extra} -F $T/resources.ap_
# The project keeps its own com.dralania.Manifest; drop aapt's copy.
rm -f $T/generated-sources/r/com/dralania/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dralania
P
