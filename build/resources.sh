#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes into target/classes and compiles the
# resources with Debian's aapt into target/resources.ap_ (read by Robolectric) and the R classes.
set -eu
target=target
aars=$target/aars
res_args=()
packages=()
rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-res" "$target/generated-sources/r"
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    work=$(mktemp -d)
    unzip -q -o "$aar" -d "$work"
    for jar in "$work"/classes.jar "$work"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    # Material (compile only) and the test AARs keep their resources out of the app.
    case "$name" in material-*|monitor-*|espresso-*) rm -rf "$work"; continue ;; esac
    if [ -d "$work/res" ]; then
        rm -rf "$work/res/values-v31"  # core-splashscreen's API 31 attributes, unknown to API 29
        # aapt v1 knows neither the <id name=…/> form nor format= on android: attributes.
        find "$work/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
        mv "$work/res" "$target/aar-res/$name"
        res_args+=(-S "$target/aar-res/$name")
        packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$work/AndroidManifest.xml" | head -n 1)")
    fi
    rm -rf "$work"
done
find "$target/classes" -name module-info.class -delete
rm -f "$target/classes/META-INF/MANIFEST.MF"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
# These packages' R classes are committed with the source.
for committed in com/lorrerio/bubbles com/torrarex/bridge com/torrarex/bridgeapp com/torrarex/bridgetools androidx/cardview; do
    rm -f "$target/generated-sources/r/$committed/R.java"
done
