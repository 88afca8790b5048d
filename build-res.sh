#!/usr/bin/env bash
# Run by maven-antrun in generate-sources as: bash build-res.sh ${project.build.directory}
# target/aars.txt (from dependency:build-classpath) lists every resolved AAR. This script
#  1) unzips each AAR and puts its classes (classes.jar, libs/*.jar) into target/classes,
#     which is on both javac's and surefire's class path;
#  2) compiles app res + all AAR res with aapt v1 -> R.java for the app and every library
#     package, plus target/resources.apk;
#  3) writes Robolectric's com/android/tools/test_config.properties into target/test-classes.
set -euo pipefail
T=$1; B=$(cd "$(dirname "$0")" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/generated-sources/r" "$T/merged-assets"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/merged-assets"
pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
S=(-S "$B/src/main/res"); PKGS=(); i=0
if [ -d "$B/src/main/assets" ]; then cp -r "$B/src/main/assets/." "$T/merged-assets/"; fi
# The two fonts the code names are copies of fonts the machine has (Debian's fonts-dejavu-core).
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf "$T/merged-assets/lato_regular.ttf"
cp /usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf "$T/merged-assets/lato_bold.ttf"
IFS=: read -r -a AARS < "$T/aars.txt" || true   # file has no final newline
for a in "${AARS[@]}"; do
  i=$((i+1)); d="$T/aars/$(printf %02d $i)-$(basename "$a" .aar)"; unzip -qo "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$T/classes"; fi
  for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi; done
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$T/merged-assets/"; fi
  if [ -d "$d/res" ]; then
    # aapt2-isms that aapt v1 rejects:
    #   <id name="x"/>                                -> <item type="id" name="x"/>
    #   <attr format=".." name="android:x"/> (styleable) -> no format (else "already defined")
    #   "@id/x" forward references (layouts, xml/)      -> "@+id/x"
    grep -rlZ --include='*.xml' -e '<id name=' -e '<attr [^>]*name="android:[^>]*format=' \
         -e '<attr format="[^"]*" name="android:' "$d/res" | xargs -0r sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' || true
    grep -rlZ --include='*.xml' --exclude-dir='values*' '"@id/' "$d/res" | xargs -0r sed -i 's#"@id/#"@+id/#g' || true
    S+=(-S "$d/res"); PKGS+=("$(pkg "$d/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" "${S[@]}" -A "$T/merged-assets" -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)" \
  -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_resource_apk=$T/resources.apk
android_custom_package=$(pkg "$B/src/main/AndroidManifest.xml")
P
