#!/usr/bin/env bash
# Planning aid: compiles the WHOLE tree (src/main/java, stubs/libs, the generated R) against the build's class path,
# whether or not a file is in build/sources/*.txt, and writes javac's errors to <out>/errors.txt with a summary by
# package. Needs a build dir made by `mvn -Dbuild.dir=<dir> generate-sources` (default target/).
# Usage: build/compile-all.sh <out dir> [build dir]
set -u
root=$(cd "$(dirname "$0")/.." && pwd)
out=${1:?out dir}; b=${2:-$root/target}
mkdir -p "$out/classes"
find "$root/src/main/java" "$root/stubs/libs" "$b/generated-sources/r" -name '*.java' 2>/dev/null | grep -v '/ThreadViewHolder\.2\.java$' > "$out/files.txt"
javac -nowarn -encoding UTF-8 -proc:none -XDshould-stop.ifError=FLOW -Xmaxerrs 1000000 -d "$out/classes" \
  -cp "$b/classes:$(cat "$b/classpath.txt")" @"$out/files.txt" > "$out/errors.txt" 2>&1
grep -E '^/.*\.java:[0-9]+: error:' "$out/errors.txt" | sed -E "s#^$root/##; s#:[0-9]+: error:.*##" | sort | uniq -c | sort -rn > "$out/by-file.txt"
echo "errors: $(grep -cE '\.java:[0-9]+: error:' "$out/errors.txt")  files with errors: $(wc -l < "$out/by-file.txt") of $(wc -l < "$out/files.txt")"
