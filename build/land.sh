#!/usr/bin/env bash
# Landing check: keeps in build/sources/*.txt only the files that compile together, then builds and tests.
set -eu
b=${1:-/tmp/build-land}
cd "$(dirname "$0")/.."
mvn -q -o -Dbuild.dir="$b" generate-sources
cat build/sources/*.txt | sed 's/#.*//; s/^ *//; s/ *$//' | grep -v '^$' | sort -u > "$b/union.txt"
python3 build/compilable.py "$b" "$b/union.txt" "$b/union-ok.txt"
for f in build/sources/*.txt; do
  python3 - "$f" "$b/union-ok.txt" <<'PY'
import sys
ok = set(open(sys.argv[2]).read().split())
out = [l.rstrip("\n") for l in open(sys.argv[1]) if not l.split("#")[0].strip() or l.split("#")[0].strip() in ok]
open(sys.argv[1], "w").write("\n".join(out) + ("\n" if out else ""))
PY
done
comm -23 "$b/union.txt" "$b/union-ok.txt" | sed 's/^/dropped: /'
rm -rf "$b/test-classes"
mvn -B -ntp -o test -Dbuild.dir="$b" | grep -E 'Tests run:|BUILD|ERROR' | tail -15
python3 ../shared/limits.py
