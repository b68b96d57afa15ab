#!/usr/bin/env bash
# Builds the socket library stand-in (stubs/native) with the machine's gcc and the JDK's JNI headers
# into target/native, which the tests put on java.library.path. Usage: build-native.sh [JAVA_HOME]
set -euo pipefail
cd "$(dirname "$0")/.."
jdk="${1:-${JAVA_HOME:-}}"
if [ ! -f "$jdk/include/jni.h" ]; then
    jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o target/native/libunisdksocialnetcore.so stubs/native/netcore.c -lpthread
