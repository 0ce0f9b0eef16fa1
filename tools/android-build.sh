#!/usr/bin/env bash
# Build step for Maven: unpacks the AARs that maven-dependency-plugin copied (their classes go into
# the class folders), then runs aapt to make R.java and the resources.ap_ that Robolectric reads.
set -eu
target=$1
cd "$(dirname "$0")/.."
exploded=$target/aar/exploded
mkdir -p "$exploded" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # unpack AAR CLASS_FOLDER
    local dir=$exploded/$(basename "$1" .aar)
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        # exit code 11: a classes.jar that holds only META-INF
        unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
    fi
}

for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
done
for aar in "$target"/aar/test/*.aar; do
    [ -e "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

# The app's res first, then each library before the ones it depends on.
res=(-S src/main/res)
for lib in com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7 \
           com.android.support.cardview-v7 com.android.support.transition com.android.support.coordinatorlayout \
           com.android.support.support-compat com.android.support.support-media-compat \
           com.google.android.gms.play-services-basement; do
    for dir in "$exploded/$lib"-*/res; do
        [ -d "$dir" ] && res+=(-S "$dir")
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.mediacompat:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:com.google.android.gms.common \
    -F "$target/resources.ap_"
