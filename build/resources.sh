#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aars, puts their classes in target/aar-classes,
# and runs aapt over the app's res and the libraries' res: R for every package whose code reads it,
# and target/resources.ap_ (resources and assets) for Robolectric.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/aar-classes" "$t/generated-sources/r"
res=()
for a in "$t"/aars/*.aar; do
  d="$t/aar/$(basename "$a" .aar)"
  mkdir -p "$d"
  (cd "$d" && jar xf "$OLDPWD/$a")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$t/aar-classes" && jar xf "$OLDPWD/$j")
  done
  # androidx res clashes with the support library's; its R still comes from --extra-packages.
  case "$(basename "$d")" in androidx.*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
done
rm -rf "$t/aar-classes/META-INF"
packages=android.support.v7.appcompat:android.support.design:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:android.support.transition:android.support.v7.cardview:android.support.v7.recyclerview:androidx.core:cn.pedant.SweetAlert:com.afollestad.materialdialogs:com.davemorrissey.labs.subscaleview:com.google.android.gms.base:com.google.android.gms.common:com.pnikosis.materialishprogress:com.vanniktech.emoji:com.vanniktech.emoji.one:me.zhanghai.android.materialprogressbar
aapt package -f --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
  -m -J "$t/generated-sources/r" --extra-packages "$packages" -F "$t/resources.ap_"
