#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: tools/android-res.sh <basedir> <path of the JDK's jar tool>
# maven-dependency-plugin has already copied every AAR dependency to target/aar/<scope>/<groupId>.<artifactId>.aar
# (Maven itself cannot unpack an .aar) and jQuery's webjar to target/webjars. This script
#  1. unpacks each AAR next to itself,
#  2. puts its classes.jar (+ libs/*.jar) on the class path by extracting it into target/classes
#     (AARs in test scope, e.g. androidx.test:monitor from Robolectric: target/test-classes),
#  3. stages the assets in target/assets: src/main/assets, jquery.min.js and the stand-ins' stubs/assets,
#  4. runs aapt over the app's res/, the stand-ins' stubs/res and every library's res/ with those assets,
#     producing target/generated-sources/r (R.java for the app and each library package) and
#     target/resources.ap_ (the resource APK Robolectric loads via com/android/tools/test_config.properties).
set -euo pipefail
BASEDIR=$1
JAR=$2
T=$BASEDIR/target
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "need Debian's aapt: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

res_args=()
pkgs=()
for aar in "$T"/aar/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && "$JAR" xf "$aar")

  if [ "$scope" = test ]; then out=$T/test-classes; else out=$T/classes; fi
  mkdir -p "$out"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && "$JAR" xf "$j"); fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"

  if [ "$scope" != test ]; then
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
    fi
    # a library that ships an R.txt has an R class its code may use: have aapt generate it
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
done

extra=()
if [ ${#pkgs[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)")
fi

rm -rf "$T/assets" && mkdir -p "$T/assets/js"
cp -r "$BASEDIR/src/main/assets/." "$BASEDIR/stubs/assets/." "$T/assets/"
find "$T/webjars" -name jquery.min.js -exec cp {} "$T/assets/js/" \;

rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" -S "$BASEDIR/stubs/res" "${res_args[@]}" \
  -A "$T/assets" \
  -I "$FRAMEWORK_RES" \
  "${extra[@]}" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"
