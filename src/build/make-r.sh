#!/usr/bin/env bash
# Unpacks the AARs that maven-antrun-plugin copied to target/aars, puts their classes on the
# class path (target/classes) and makes R with Debian's aapt from src/main/res and the AARs' res.
set -e
cd target
rm -rf aar r maven-status/maven-compiler-plugin/compile
mkdir -p aar r classes
packages=com.galratix.app.common
res=""
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  unzip -qo "$f" -d "aar/$n"
  [ -f "aar/$n/classes.jar" ] && unzip -qo "aar/$n/classes.jar" -d classes -x 'META-INF/*'
  if [ -d "aar/$n/res" ]; then
    # aapt v1 does not know <id name="..."/>
    find "aar/$n/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res="$res -S aar/$n/res"
  fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  -J r -F resources.ap_ --extra-packages "$packages"
