#!/bin/bash
# Whole-tree compile with the pom's excludes ignored (profile "all"): every error goes to
# target/all-errors.txt, and a count of errors per file is printed, most first.
cd "$(dirname "$0")"
mvn -q -B compile -Pall > target-all-errors.tmp 2>&1
mkdir -p target && mv target-all-errors.tmp target/all-errors.txt
grep '^\[ERROR\] /.*\.java:' target/all-errors.txt | sed 's#^\[ERROR\] '"$PWD"'/##; s#:\[.*##' | sort | uniq -c | sort -rn
echo "$(grep -c '^\[ERROR\] /.*\.java:' target/all-errors.txt) errors (listed in target/all-errors.txt)"
