#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes (javac and the tests see
# them there) and their res/ goes with src/main/res through aapt, which writes the R classes of the app, of the
# project's other R packages and of each AAR, and target/resources.ap_ (read by Robolectric).
set -e
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages of the project's own code besides the app's; the hand-written R classes (com.belbelix.sdk.banner,
# interstitial, mraid, vast, com.google.android.gms.ads, com.ixdenor...) are not generated.
PACKAGES="xin.adroller es.talleza.updatemanager es.talleza.player es.talleza.multidisplaycast es.talleza.hardtrick com.belbelix.sdk.nativead"
RES_DIRS=(-S src/main/res)
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d $T/classes; fi
    done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES_DIRS+=(-S "$d/res")
        PACKAGES="$PACKAGES $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
rm -rf $T/classes/META-INF
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${RES_DIRS[@]}" $([ -d src/main/assets ] && echo -A src/main/assets) \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(echo $PACKAGES | tr ' ' ':')"
