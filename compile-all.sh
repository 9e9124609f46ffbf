#!/bin/bash
# Whole-tree compile with the pom's excludes ignored (profile "all"): every error goes to
# $BUILD_DIR/all-errors.txt, and a count of errors per file is printed, most first.
# BUILD_DIR (default target) lets several builds share the checkout.
cd "$(dirname "$0")"
dir=${BUILD_DIR:-target}
mkdir -p "$dir"
mvn -q -B compile -Pall -Dbuild.dir="$PWD/$dir" > "$dir/all-errors.txt" 2>&1
grep '^\[ERROR\] /.*\.java:' "$dir/all-errors.txt" | sed 's#^\[ERROR\] '"$PWD"'/##; s#:\[.*##' | sort | uniq -c | sort -rn
echo "$(grep -c '^\[ERROR\] /.*\.java:' "$dir/all-errors.txt") errors (listed in $dir/all-errors.txt)"
