#!/usr/bin/env python3
"""Planning aid: finds the largest set of src/main/java files (from the given candidates) that compiles on its own
(with stubs/libs and the generated R, never pulling in another source), by dropping files with errors until javac
is clean. Prints the set's paths relative to src/main/java.
Usage: build/compilable.py <build dir> <candidate list file | 'all'> [out file]
"""
import os, re, subprocess, sys, tempfile, glob

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
b = os.path.abspath(sys.argv[1])
if sys.argv[2] == "all":
    cands = [os.path.relpath(p, SRC) for p in glob.glob(SRC + "/**/*.java", recursive=True)
             if not p.endswith("ThreadViewHolder.2.java")]
else:
    cands = [l.split("#")[0].strip() for l in open(sys.argv[2]) if l.split("#")[0].strip()]
extra = glob.glob(ROOT + "/stubs/libs/**/*.java", recursive=True) + \
    glob.glob(b + "/generated-sources/r/**/*.java", recursive=True)
cp = os.path.join(b, "classes") + ":" + open(os.path.join(b, "classpath.txt")).read().strip()
cur = set(cands)
out = tempfile.mkdtemp()
while True:
    files = [os.path.join(SRC, c) for c in sorted(cur)] + extra
    with open(os.path.join(out, "files"), "w") as f:
        f.write("\n".join(files))
    r = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-proc:none", "-XDshould-stop.ifError=FLOW", "-Xmaxerrs", "1000000",
                        "-implicit:none", "-sourcepath", "", "-d", os.path.join(out, "c"), "-cp", cp,
                        "@" + os.path.join(out, "files")], capture_output=True, text=True)
    bad = set()
    for m in re.finditer(r"^(/\S+\.java):\d+: error:", r.stdout + r.stderr, re.M):
        p = m.group(1)
        if p.startswith(SRC + "/"):
            bad.add(os.path.relpath(p, SRC))
        else:
            print("error outside src/main/java: " + p, file=sys.stderr)
    if r.returncode == 0 or not bad:
        break
    cur -= bad
    print("dropped %d, %d left" % (len(bad), len(cur)), file=sys.stderr)
res = "\n".join(sorted(cur)) + "\n"
if len(sys.argv) > 3:
    open(sys.argv[3], "w").write(res)
else:
    sys.stdout.write(res)
