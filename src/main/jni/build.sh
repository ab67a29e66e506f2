#!/bin/sh
# Builds the native libraries for this machine into the folder $1 (the one on java.library.path),
# under the names that the app loads; $2 is the JDK, for jni.h.
set -e
out=$1
cv=/usr/lib/jni/libopencv_java460.so
mkdir -p "$out"
ln -sf "$cv" "$out/libopencv_java4.so"
ln -sf "$(g++ -print-file-name=libstdc++.so.6)" "$out/libgnustl_shared.so"
flags="-shared -fPIC -O2 -I$2/include -I$2/include/linux $(pkg-config --cflags opencv4)"
libs="-lopencv_core -lopencv_imgproc -lopencv_objdetect -lpthread"
g++ $flags -o "$out/libopencv_java3.so" stubs/opencv_bitmap.cpp "$cv" -Wl,-rpath,/usr/lib/jni $libs
g++ $flags -o "$out/libnativegray.so" src/main/jni/nativegray.cpp $libs
