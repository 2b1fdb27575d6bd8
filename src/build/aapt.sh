#!/bin/sh
# Unpack the AARs copied to target/aar, put their classes on the class path (target/classes),
# compile app + library resources with aapt into target/resources.ap_ and generate the libraries' R classes.
set -e
cd "$(dirname "$0")/../.."
T=target; GEN=$T/generated-sources/aapt
rm -rf $GEN; mkdir -p $GEN $T/classes
S=""; PKGS=""
for aar in $T/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo ../$(basename "$aar"))
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo ../../"$d"/classes.jar)
  if [ -d "$d/res" ]; then
    # aapt (v1) does not know the <id name=".."/> shorthand
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' {} +
    S="$S -S $d/res"
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
# assets: the SQL files as they are, and the master database todock.db built from its SQL
rm -rf $T/assets; mkdir -p $T/assets; cp -r src/main/assets/. $T/assets/
sqlite3 $T/assets/todock.db < src/main/sql/todock.sql
aapt package -f -m --auto-add-overlay -A $T/assets \
  -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $GEN --extra-packages "${PKGS#:}" -F $T/resources.ap_
# the app's own R is the committed src/main/java/com/zalnetor/todock/R.java
rm -f $GEN/com/zalnetor/todock/R.java
