#!/usr/bin/env bash
# generate-sources step (run by exec-maven-plugin):
#  1. unzips the AARs that maven-dependency-plugin copied to target/aars/{main,all},
#     patches aapt2-only resource syntax so aapt v1 accepts it,
#  2. puts the AAR classes on the class paths (main -> target/classes, test-only -> target/test-classes),
#  3. runs ONE aapt v1 package over app + AAR resources -> R.java for every package + target/app-resources.ap_,
#  4. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
BASE=$1; T=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=com.jalleto.android.app.land.zhej
# the other packages whose code reads an R class: each gets one, with the same ids
mapfile -t EXTRA_PKGS < <(sed 's/^/com.jalleto.android./' "$BASE/build/r-packages.txt")
X=$T/aars/exploded; S=$T/aars/stamps
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$X" "$S"

explode() { # $1 = .aar file; unzip once, patch res
  local name; name=$(basename "$1" .aar)
  local dir=$X/$name
  [ -d "$dir" ] && return 0
  mkdir -p "$dir.tmp"
  unzip -qo "$1" -d "$dir.tmp" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 'assets/*' 2>/dev/null || [ $? -eq 11 ]
  if [ -d "$dir.tmp/res" ]; then
    # API 30+ folders (values-v31 ...) name framework resources that API-29 framework-res lacks
    # (e.g. @android:color/system_neutral1_1000): drop them, older variants then serve every SDK
    find "$dir.tmp/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    # aapt2-only syntax that aapt v1 rejects:
    #  <id name="x"/>                      -> <item type="id" name="x"/>
    #  <attr format="f" name="android:x"/> -> <attr name="android:x"/> (no re-declaring framework attrs)
    #  <dimen name="x">30%</dimen>         -> <item type="dimen" format="fraction" name="x">30%</item>
    find "$dir.tmp/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    #  forward references "@id/x" in layouts (aapt2 allows them) -> "@+id/x"
    find "$dir.tmp/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  fi
  mv "$dir.tmp" "$dir"
}
extract_classes() { # $1 = .aar file, $2 = destination class dir
  local name; name=$(basename "$1" .aar)
  local stamp=$S/$(basename "$2")-$name
  [ -f "$stamp" ] && return 0
  for j in "$X/$name"/classes.jar "$X/$name"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
      # kotlinc finds top-level functions (core-ktx's isVisible ...) through META-INF/*.kotlin_module
      unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
  done
  touch "$stamp"
}

for a in "$T"/aars/main/*.aar; do explode "$a"; extract_classes "$a" "$T/classes"; done
# test-only AARs (androidx.test:monitor, espresso-idling-resource brought by Robolectric)
for a in "$T"/aars/all/*.aar; do
  [ -f "$T/aars/main/$(basename "$a")" ] && continue
  explode "$a"; extract_classes "$a" "$T/test-classes"
done

# one aapt run: app res first (the first -S wins on duplicates), then every main AAR's res
RES_ARGS=(-S "$BASE/src/main/res")
PKGS=("${EXTRA_PKGS[@]}")
for a in "$T"/aars/main/*.aar; do
  d=$X/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && PKGS+=("$pkg")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
GEN=$T/generated-sources/aapt
AP=$T/app-resources.ap_
ASSET_ARGS=(); if [ -d "$BASE/src/main/assets" ]; then ASSET_ARGS=(-A "$BASE/src/main/assets")
  # aapt v1 refuses asset names outside ASCII ("Invalid filename"): aapt leaves them out (its default ignore
  # list plus those names) and jar adds them to the .ap_ afterwards
  IGN='!.svn:!.git:!.ds_store:!*.scc:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*~'
  while IFS= read -r n; do IGN+=":!$n"; done < <(LC_ALL=C find "$BASE/src/main/assets" -name '*[! -~]*' -printf '%f\n' | sort -u)
  ASSET_ARGS+=(--ignore-assets "$IGN"); fi
CMD=(aapt package -f -m --auto-add-overlay ${AAPT_EXTRA:-}
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}"
  -I "$FRAMEWORK" -J "$GEN" --custom-package "$APP_PKG" --extra-packages "$EXTRA" -F "$AP")

# up to date? same command, and no input newer than the .ap_
if [ -f "$AP" ] && [ -d "$GEN" ] && [ "$(cat "$T/aapt.cmd" 2>/dev/null)" = "${CMD[*]}" ] && \
   [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/assets" "$BASE/src/main/AndroidManifest.xml" "$BASE/build" "$0" -newer "$AP" 2>/dev/null | head -1)" ]; then
  echo "aapt: up to date"
else
  rm -rf "$GEN"; mkdir -p "$GEN"
  echo "${CMD[*]}"
  "${CMD[@]}"
  (cd "$BASE/src/main" && LC_ALL=C find assets -name '*[! -~]*' -type f -print0 | xargs -0 -r jar -u -M -f "$AP")
  echo "${CMD[*]}" > "$T/aapt.cmd"
fi

# Robolectric's build-system API: where manifest, resources and assets are
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$AP
android_merged_assets=$BASE/src/main/assets
android_custom_package=$APP_PKG
PROPS
