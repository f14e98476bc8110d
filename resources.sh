#!/usr/bin/env bash
# Unpacks the AARs in target/aar: their classes join the app's (androidx.test's join the tests'),
# and aapt makes R for the app and each library, and target/app.apk, the resources Robolectric loads.
set -e
mkdir -p target/classes target/test-classes target/generated-sources/r
res=() packages=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  mkdir -p "$dir"
  (cd "$dir" && jar xf "../$(basename "$aar")")
  case $aar in target/aar/androidx.test*) out=target/test-classes ;; *) out=target/classes ;; esac
  (cd "$out" && jar xf "../../$dir/classes.jar")
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/app.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
