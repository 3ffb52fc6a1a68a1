#!/usr/bin/env bash
# Prepares an Android (support-library era) app for a plain Maven + Robolectric build:
#  1. unpacks every AAR that maven-dependency-plugin copied into target/aars/{main,test}
#  2. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#     target/classes (main AARs) or target/test-classes (test-only AARs)
#  3. runs Debian's aapt over the app's res/ + every AAR's res/ in one go, producing
#     R.java (app package + one copy per AAR package) and the resource package (.ap_)
#  4. writes com/android/tools/test_config.properties for Robolectric
# Usage: android-prepare.sh <basedir> <build-dir> <app-R-package> <min-sdk> <target-sdk>
set -euo pipefail
BASEDIR=$(cd "$1" && pwd); BUILD=$2; RPKG=$3; MINSDK=$4; TARGETSDK=$5
mkdir -p "$BUILD"; BUILD=$(cd "$BUILD" && pwd)
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null && command -v zip >/dev/null || { echo "unzip/zip not found: apt-get install unzip zip" >&2; exit 1; }

EXPLODED=$BUILD/aars-exploded
GEN_R=$BUILD/generated-sources/r
GEN_TEST_RES=$BUILD/generated-test-resources/robolectric
rm -rf "$EXPLODED" "$GEN_R" "$GEN_TEST_RES"
mkdir -p "$EXPLODED" "$GEN_R" "$GEN_TEST_RES/com/android/tools" "$BUILD/classes" "$BUILD/test-classes"

# unzip a jar's entries, except META-INF/, into a class directory
extract_classes() {
  local entries; entries=$(unzip -Z1 "$1")
  grep -qv '^META-INF/' <<<"$entries" || return 0   # only META-INF (e.g. the support-v4 umbrella AAR)
  if grep -q '^META-INF/' <<<"$entries"; then
    unzip -q -o "$1" -x 'META-INF/*' -d "$2"
  else
    unzip -q -o "$1" -d "$2"
  fi
}

res_args=(); lib_asset_args=(); extra_pkgs=()
for kind in main test; do
  dest=$BUILD/classes; [ $kind = test ] && dest=$BUILD/test-classes
  for aar in "$BUILD"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$EXPLODED/$kind/$name
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract_classes "$jar" "$dest"
    done
    [ $kind = main ] || continue          # test-only AARs: classes only, no resources
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    has_res=0
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
      res_args+=(-S "$dir/res"); has_res=1
    fi
    if [ -d "$dir/assets" ] && [ -n "$(find "$dir/assets" -type f -print -quit)" ]; then
      lib_asset_args+=(-A "$dir/assets")
    fi
    # an AAR needs its own R class if it has resources or its R.txt lists symbols
    if [ -n "$pkg" ] && { [ $has_res = 1 ] || [ -s "$dir/R.txt" ]; }; then
      case " ${extra_pkgs[*]-} " in *" $pkg "*) ;; *) extra_pkgs+=("$pkg");; esac
    fi
  done
done

APP_RES=$BASEDIR/src/main/res
ASSETS=$BASEDIR/src/main/assets
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APK=$BUILD/resources.ap_
asset_args=(); [ -d "$ASSETS" ] && asset_args=(-A "$ASSETS")
# the bundled H5 package: src/main/h5 zipped into assets ROOT/1.zip
H5_ASSETS=$BUILD/h5-assets
rm -rf "$H5_ASSETS"; mkdir -p "$H5_ASSETS/ROOT"
(cd "$BASEDIR/src/main/h5" && zip -q -r -X "$H5_ASSETS/ROOT/1.zip" .)
asset_args+=(-A "$H5_ASSETS")
asset_args+=("${lib_asset_args[@]}")
extra=$(IFS=:; echo "${extra_pkgs[*]-}")

cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$MANIFEST" -I "$FRAMEWORK_RES"
     -S "$APP_RES" "${res_args[@]}" "${asset_args[@]}"
     --min-sdk-version "$MINSDK" --target-sdk-version "$TARGETSDK"
     --custom-package "$RPKG"
     -J "$GEN_R" -F "$APK")
[ -n "$extra" ] && cmd+=(--extra-packages "$extra")
printf '%q ' "${cmd[@]}" > "$BUILD/aapt-command.txt"; echo >> "$BUILD/aapt-command.txt"
"${cmd[@]}"

cat > "$GEN_TEST_RES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$RPKG
PROPS
echo "android-prepare: $(ls "$BUILD"/aars/main/*.aar 2>/dev/null | wc -l) main AARs, extra R packages: ${extra:-none}"
