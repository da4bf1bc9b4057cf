#!/usr/bin/env bash
# usage: aapt.sh AARS_DIR R_OUT_DIR RES_APK FRAMEWORK_RES_APK EXTRA_PACKAGES
# Compiles src/main/res and the res/ of every unpacked aar with Debian's aapt (v1) into RES_APK
# (the resources Robolectric loads) and writes R.java (same ids) for the manifest package, for
# EXTRA_PACKAGES (colon-separated) and for every aar's package.
set -euo pipefail
aars=$1; rdir=$2; apk=$3; fw=$4; pkgs=$5
resargs=()
for d in "$aars"/*/; do
  d=${d%/}
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ]; then
    resargs+=(-S "$d/res")
    # AGP writes the <id name="x"/> shorthand; aapt v1 only knows <item type="id" name="x"/>
    { grep -rlE '<id name=' "$d/res" || true; } |
      xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  fi
  # a library needs its R class if it has resources or references others' (non-empty R.txt)
  if [ -d "$d/res" ] || [ -s "$d/R.txt" ]; then
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay \
  --min-sdk-version 21 --target-sdk-version 34 \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  -I "$fw" -J "$rdir" -F "$apk" --extra-packages "$pkgs"
