#!/bin/bash
# Generates the parsers from the parts' ANTLR 4.8 grammars at build time. Usage:
# antlr-gen.sh REPO_DIR OUT_DIR TOOLS_DIR. Each part's src/main/antlr4/<package path>/*.g4 is generated
# with visitor and listener into OUT_DIR/<part>/gen, which becomes a source root of the build; a
# generated class that the tree already holds is dropped, so the tree's copy stays, unless the
# frontier region keeps that copy out of the build. Nothing is
# written into the tree.
set -euo pipefail
REPO=$1 OUT=$2 TOOLS=$3
rm -rf "$OUT"; mkdir -p "$OUT"
sed -n '/frontier:begin/,/frontier:end/s|.*<exclude>\(.*\)</exclude>.*|\1|p' "$REPO/program/pom.xml" > "$OUT/kept-out.txt"
for src in "$REPO"/*/src/main/antlr4; do
  [ -d "$src" ] || continue
  part=$(basename "$(dirname "$(dirname "$(dirname "$src")")")")
  dst=$OUT/$part/gen
  mkdir -p "$dst"
  # one run per folder, lexer grammars first, so a parser grammar finds its lexer's tokens
  (cd "$src" && find . -name '*.g4' -printf '%h\n' | sort -u) | while read -r dir; do
    pkg=$(echo "${dir#./}" | tr / .)
    files=$( (cd "$src/$dir" && ls *.g4 | awk '{print (/Lexer\.g4$/ ? 0 : 1) " " $0}' | sort | cut -d' ' -f2) )
    mkdir -p "$dst/${dir#./}"
    (cd "$src/$dir" && java -cp "$TOOLS/*" org.antlr.v4.Tool -visitor -listener -package "$pkg" \
        -o "$dst/${dir#./}" -lib "$dst/${dir#./}" $files)
  done
  (cd "$dst" && find . -name '*.java' | sed 's|^\./||') | while read -r f; do
    grep -Fxq "$f" "$OUT/kept-out.txt" && continue
    for p in "$REPO"/*/src/main/java; do
      if [ -f "$p/$f" ]; then rm "$dst/$f"; break; fi
    done
  done
done
