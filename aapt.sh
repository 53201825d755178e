#!/usr/bin/env bash
# Unpacks the aars that Maven copied to target/aars: classes.jar into target/classes
# (androidx.test's into target/test-classes), so both classpaths hold them. Compiles
# src/main/res with the aars' res through Debian's aapt, writes R for every package
# and the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
target=$PWD/target
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"
res=() packages=(com.galvolix.fmpegmediaconverter com.galvolix.resources.videoConverter com.galvolix.appspromoad)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir=$target/aar-res/$name
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case $name in
    androidx.test.*) unzip -qo "$dir/classes.jar" -d "$target/test-classes"; continue ;;
    *) unzip -qo "$dir/classes.jar" -d "$target/classes" ;;
  esac
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  # the API 29 framework that aapt reads has no android:lStar, and aapt wants ids as items
  find "$dir/res" -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"\s*\/>/d' -e 's/\s*android:lStar="[^"]*"//g' {} +
  res+=(-S "$dir/res")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar, which the API 29 framework
# cannot declare: that index points at the item's own lStar attribute instead
find "$target/generated-sources/r" -name R.java -exec sed -i -E \
  's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galvolix.videoaudiochanger
PROPS
