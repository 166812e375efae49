#!/bin/bash
# Generates Java from the parts' .proto files at build time and relocates it to the runtime package
# names the code's own generated files use. Usage: proto-gen.sh REPO_DIR OUT_DIR TOOLS_DIR M2_REPO
# OUT_DIR/001_com and OUT_DIR/003_com become source roots of the build. Nothing is written into the tree.
set -euo pipefail
REPO=$1 OUT=$2 TOOLS=$3 M2=$4
PROTOC=$TOOLS/protoc.exe
GRPC=$TOOLS/protoc-gen-grpc-java.exe
chmod +x "$PROTOC" "$GRPC"
# imports that come from libraries: google/protobuf/*.proto (protobuf-java) and the record layer's
INC=$OUT/include
rm -rf "$OUT"; mkdir -p "$INC"
unzip -q -o "$M2/com/google/protobuf/protobuf-java/3.21.7/protobuf-java-3.21.7.jar" 'google/protobuf/*.proto' -d "$INC"
unzip -q -o "$M2/org/foundationdb/fdb-record-layer-core-pb3/2.8.110.0/fdb-record-layer-core-pb3-2.8.110.0.jar" 'record_metadata*.proto' -d "$INC"
sed -n '/frontier:begin/,/frontier:end/s|.*<exclude>\(.*\)</exclude>.*|\1|p' "$REPO/program/pom.xml" > "$OUT/kept-out.txt"
for part in 001_com 003_com; do
  src=$REPO/$part/src/main/proto          # generated
  imp=$REPO/$part/src/main/proto-import   # include path only: descriptors of classes the tree holds
  # under gen/, so that the frontier's excludes (paths relative to a source root) never match a
  # generated file: javac takes the files as given, whatever their folder
  dst=$OUT/$part/gen
  mkdir -p "$dst"
  [ -d "$src" ] || continue
  inc=(-I"$src"); [ -d "$imp" ] && inc+=(-I"$imp"); inc+=(-I"$INC")
  # one protoc run per file: files of one proto package that never import each other may declare
  # the same enum value names, so they must not share one descriptor pool
  (cd "$src" && find . -name '*.proto' | sed 's|^\./||' | sort) | while read -r f; do
    (cd "$src" && "$PROTOC" "${inc[@]}" --plugin=protoc-gen-grpc-java="$GRPC" \
        --java_out="$dst" --grpc-java_out="$dst" "$f")
  done
  # a generated class that the tree already holds is dropped: the tree's copy stays, unless the
  # frontier region keeps that copy out of the build
  (cd "$dst" && find . -name '*.java' | sed 's|^\./||') | while read -r f; do
    grep -Fxq "$f" "$OUT/kept-out.txt" && continue
    for p in "$REPO"/*/src/main/java; do
      if [ -f "$p/$f" ]; then rm "$dst/$f"; break; fi
    done
  done
  if [ "$part" = 001_com ]; then
    find "$dst" -name '*.java' -print0 | xargs -0 -r sed -i \
      -e 's/\bio\.grpc\.protobuf\./com.lorbenex.polars.io.grpc.protobuf./g' \
      -e 's/\bcom\.google\.protobuf\./com.lorbenex.polars.protobuf./g' \
      -e 's/\bcom\.google\.common\./com.lorbenex.polars.report.common./g'
  else
    find "$dst" -name '*.java' -print0 | xargs -0 -r sed -i \
      -e 's/\bio\.grpc\./com.lorbenex.grpc.shaded.io.grpc./g' \
      -e 's/\bcom\.google\.protobuf\./com.lorbenex.grpc.shaded.com.google.protobuf./g' \
      -e 's/\bcom\.google\.common\./com.lorbenex.grpc.shaded.com.google.common./g'
  fi
done
