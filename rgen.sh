#!/bin/sh
# Compiles src/main/res with every AAR's res/ into target/resources.ap_ and writes an R.java for
# the app's package and for each AAR package that has resources (Debian's aapt).
set -e
S="-S src/main/res"; P="com.taldavo.android.member"
for d in target/aars/*/; do
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
A="package -f -M src/main/AndroidManifest.xml $S --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk"
aapt $A -F target/resources.ap_
for p in $P; do mkdir -p target/gen/$p; aapt $A --custom-package $p -J target/gen/$p; done
