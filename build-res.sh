#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the Android libraries (AARs) for the JVM build, runs aapt over the
# app's and the libraries' resources (R classes + the resource APK Robolectric reads), and makes the stub
# backend's TLS key. Skips the work while nothing it reads has changed.
set -euo pipefail
cd "$(dirname "$0")"
T=target
X=$T/aar
stamp=$T/res.stamp
if [ -f $stamp ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aars.txt -newer $stamp | head -1)" ]; then
  exit 0
fi
rm -rf $X $T/generated-sources/r
mkdir -p $X $T/classes $T/test-classes $T/generated-sources/r

# consumers before the libraries they use, so that the first -S to define a resource wins
rank() {
  case "$1" in
    account-kit*) echo 10 ;; facebook-login*) echo 11 ;; facebook-common*) echo 12 ;; facebook-core*) echo 13 ;;
    play-services-auth*) echo 20 ;; play-services-base*) echo 21 ;; play-services-basement*) echo 22 ;;
    imagezoom*) echo 30 ;; design*) echo 40 ;; appcompat*) echo 41 ;; support-compat*) echo 99 ;; *) echo 50 ;;
  esac
}

list=()
pkgs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
  name=$(basename "$aar" .aar)
  d=$X/$name
  unzip -qo "$aar" -d "$d"
  case "$aar" in */androidx/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]; fi
  case "$aar" in */androidx/*) continue ;; esac
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    if [ -d "$d/res" ]; then list+=("$(rank "$name") $d/res"); fi
  fi
done

args=()
while read -r _ dir; do args+=(-S "$dir"); done < <(printf '%s\n' "${list[@]}" | sort -n -s -k1,1)

aapt package -f -m --auto-add-overlay --min-sdk-version 16 --target-sdk-version 28 \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${args[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_

if [ ! -f $T/stub.p12 ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
    -ext SAN=dns:api.example,dns:backend.example,dns:society-server.example,dns:members.example,dns:survey.example -storetype PKCS12 -keystore $T/stub.p12 -storepass stubpass -keypass stubpass
fi
touch $stamp
