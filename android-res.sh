#!/bin/sh
# Run by exec-maven-plugin in generate-sources (cwd = project dir). $1 = extra app-side packages
# that need an R class too (colon-separated, may be empty); $2 = the build folder (default target).
# target/aar/<scope>/*.aar were copied there by dependency:copy-dependencies (initialize). This script
#  1. unzips each AAR; the content of its classes.jar (and libs/*.jar) goes to target/classes
#     (test-scope AARs such as androidx.test:monitor: target/test-classes), i.e. onto Maven's
#     compile and test class paths;
#  2. runs aapt v1 once: R.java for the app package, every AAR package and $1, plus the resource
#     package target/resources.ap_ that Robolectric loads (see test_config.properties).
set -eu
T=${2:-target}
# nothing newer than the last resource package? then keep warm builds incremental
[ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml $T/aar pom.xml "$0" -newer $T/resources.ap_)" ] && exit 0
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res="-S src/main/res"; pkgs=""
for aar in $T/aar/*/*.aar; do
  d=${aar%.aar}
  unzip -qo $aar -d $d
  cls=$T/classes; case $aar in $T/aar/test/*) cls=$T/test-classes;; esac
  for j in $d/classes.jar $d/libs/*.jar; do [ -f "$j" ] && { unzip -qo "$j" -d $cls || [ $? -eq 1 ]; }; done  # 1: a warning, e.g. bugly's empty classes.jar
  [ $cls = $T/test-classes ] && continue   # test-only AARs: classes only, no resources
  [ -n "$(ls -A $d/res 2>/dev/null)" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "${pkgs#:}${1:+:$1}" -F $T/resources.ap_
