#!/usr/bin/env python3
"""Recomputes the compiler <excludes> in pom.xml: the files of src/main/java that do not compile yet.

Runs javac on every main source (plus stubs/main and the generated R) with the project's class
path, drops the files that have errors, and repeats until the rest compiles. Needs a prior
`mvn generate-sources` and `mvn dependency:build-classpath -Dmdep.outputFile=target/cp.txt`.
"""
import os, re, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, "src/main/java")
ROOTS = [SRC, os.path.join(ROOT, "stubs/main"), os.path.join(ROOT, "target/generated-sources/r")]


def sources():
    out = []
    for r in ROOTS:
        for d, _, fs in os.walk(r):
            out += [os.path.join(d, f) for f in fs if f.endswith(".java")]
    return out


def main():
    cp = open(os.path.join(ROOT, "target/cp.txt")).read().strip()
    import glob
    jars = glob.glob(os.path.join(ROOT, "target/aars/main/*/classes.jar")) + glob.glob(os.path.join(ROOT, "target/aars/main/*/libs/*.jar"))
    cp = os.pathsep.join(jars + [cp])
    excluded = set()
    allsrc = sources()
    while True:
        files = [f for f in allsrc if f not in excluded]
        with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile("w", suffix=".txt") as lst:
            lst.write("\n".join(files))
            lst.flush()
            p = subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-proc:none", "-Xmaxerrs", "100000",
                                "-d", out, "-cp", cp, "@" + lst.name], capture_output=True, text=True)
        with open(os.path.join(ROOT, "target/slice-errors.txt"), "a" if excluded else "w") as log:
            log.write(p.stdout + p.stderr)
        bad = set()
        for m in re.finditer(r"^(/\S+\.java):\d+: error", p.stdout + p.stderr, re.M):
            bad.add(m.group(1))
        if p.returncode == 0:
            break
        if not bad:
            sys.exit("javac failed without file errors:\n" + p.stderr[-3000:])
        outside = [b for b in bad if not b.startswith(SRC)]
        if outside:
            sys.exit("errors outside src/main/java:\n" + "\n".join(outside) + "\n" + p.stderr[-5000:])
        excluded |= bad
        print("excluding %d more (total %d)" % (len(bad), len(excluded)), file=sys.stderr)
    rel = sorted(os.path.relpath(f, SRC) for f in excluded)
    pom = open(os.path.join(ROOT, "pom.xml")).read()
    block = "".join("            <exclude>%s</exclude>\n" % r for r in rel)
    pom = re.sub(r"(<excludes>\n\s*<!--[^\n]*-->\n).*?(\s*</excludes>)", lambda m: m.group(1) + block.rstrip("\n") + m.group(2), pom, flags=re.S)
    open(os.path.join(ROOT, "pom.xml"), "w").write(pom)
    total = len([f for f in allsrc if f.startswith(SRC)])
    print("compiling %d of %d files of src/main/java" % (total - len(rel), total))


main()
