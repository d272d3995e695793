#!/bin/sh
# Android resources for a plain Maven build (run by exec-maven-plugin in generate-sources, cwd = target/).
#   1. each .aar that dependency:copy-dependencies put in aar/ (main) and aar-test/ (test only):
#      classes.jar -> classes/ resp. test-classes/ (on javac, kotlinc and surefire classpaths);
#      res/ and package name of main aars -> aapt input, so androidx.*.R exist at run time
#   2. aapt (v1, Debian): R.java for the app package + --extra-packages, and aapt/resources.ap_ for Robolectric
# usage: aapt-res.sh BASEDIR GEN_DIR FRAMEWORK_RES_APK EXTRA_PACKAGES(colon-separated)
set -eu
base=$1 gen=$2 framework=$3 extra=$4

unpack_classes() { # aar-dir dest-dir
  mkdir -p "$1/jars" "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    j="$1/jars/$(basename "$a" .aar).jar"
    unzip -p "$a" classes.jar > "$j"
    unzip -qo "$j" -d "$2"
  done
}
unpack_classes aar classes
unpack_classes aar-test test-classes

res_args="" pkgs="$extra"
for a in aar/*.aar; do
  [ -e "$a" ] || continue
  unzip -Z1 "$a" | grep -q '^res/' || continue
  d="aar/res/$(basename "$a" .aar)"
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$a" AndroidManifest.xml 'res/*' -d "$d"
  # aapt v1 does not know aapt2's <id name="x"/> shorthand
  grep -rl '<id ' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  res_args="$res_args -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done

mkdir -p "$gen" aapt
rm -f aapt/resources.ap_
aapt package -f -x -M "$base/tools/framework-extras/AndroidManifest.xml" \
  -S "$base/tools/framework-extras/res" -F aapt/framework-extras.apk
rc=0
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res_args \
  -I "$framework" -I aapt/framework-extras.apk \
  --extra-packages "$pkgs" -J "$gen" -F aapt/resources.ap_ > aapt/aapt.log 2>&1 || rc=$?
# two "android" packages in the include set make aapt warn once per lStar use: drop those lines
grep -v -e 'is beyond type entryCount' -e 'entry count inconsistent' aapt/aapt.log >&2 || true
exit $rc
