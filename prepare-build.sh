#!/usr/bin/env bash
# Run by Maven (antrun) before compiling, with the key store password as $1: unpacks the AARs
# that maven-dependency-plugin copied to target/aar, runs Debian's aapt for the R classes and the
# resources apk that Robolectric reads, and makes the settings server's key and trust store.
set -euo pipefail
cd "$(dirname "$0")/target"
mkdir -p classes test-classes/com/android/tools generated-sources/r

res=() packages=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes -x 'META-INF/*'
    done
    if [ -d "$dir/res/values" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# The app's own resources come first and win.
aapt package -f -m --auto-add-overlay --no-crunch -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J generated-sources/r -F resources.ap_

cat > test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$(cd .. && pwd)/src/main/AndroidManifest.xml
EOF

if [ ! -f truststore.p12 ]; then
    keytool -genkeypair -keystore server.p12 -storetype PKCS12 -storepass "$1" -alias ads \
        -keyalg RSA -dname CN=ads.example -ext SAN=dns:ads.example -validity 3650
    keytool -exportcert -keystore server.p12 -storepass "$1" -alias ads -file server.cer
    keytool -importcert -noprompt -keystore truststore.p12 -storetype PKCS12 -storepass "$1" \
        -alias ads -file server.cer
fi
