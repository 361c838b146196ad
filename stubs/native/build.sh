#!/bin/sh
# Builds each stubs/native/NAME.c into OUT/libNAME.so for this machine (x86_64 or aarch64), against the
# JDK's JNI headers. A line "LDLIBS: -lfoo" in a source adds those libraries to its link.
set -e
JDK="$1"; OUT="$2"; DIR="$(dirname "$0")"
mkdir -p "$OUT"
for c in "$DIR"/*.c; do
	[ -e "$c" ] || continue
	name=$(basename "$c" .c)
	libs=$(sed -n 's/.*LDLIBS:\(.*\)/\1/p' "$c" | head -1)
	gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" -o "$OUT/lib$name.so" "$c" $libs
done
