#!/usr/bin/env bash
# Runs in generate-sources: unpacks the AAR libraries that Maven copied to target/aar,
# makes R classes and the resource apk with aapt, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
target=$base/target
work=$target/aar-unpacked
mkdir -p "$target/aapt" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$work"

# classes.jar and libs/*.jar of each AAR into the class folder given
unpack() {
    local aar=$1 into=$2 name dir jar
    name=$(basename "$aar" .aar)
    dir=$work/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$into" || [ $? = 11 ]; }  # 11: an empty jar
    done
    return 0
}

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$work/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        # each library with resources reads its own R at run time
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    unpack "$aar" "$target/test-classes"
done
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"

# the project's modules whose R classes the first commit reads but does not hold
packages+=(
    com.lanmerio.wallpaper.common com.norvarel.open.biz.login.ui com.norvarel.qkui
    com.norvarel.framework.ui com.norvarel.qukan.ui com.norvarel.qukan.base
    com.norvarel.qukan.timercore com.norvarel.qukan.common com.leo.android.video.player
    qukan.jifen.com.library
)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$target/generated-sources/r" \
    --output-text-symbols "$target/aapt" -F "$target/resources.ap_"

# ButterKnife's R2 for the login module: a copy of its R under the name R2
login=$target/generated-sources/r/com/norvarel/open/biz/login/ui
sed -e 's/\bclass R\b/class R2/' "$login/R.java" > "$login/R2.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lanmerio.wallpaper
PROPS
