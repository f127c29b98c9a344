# usage: python3 .ci/flatdeps.py .ci/android-libs.txt (from the project root; rewrites pom.xml)
# Flattens the Android libraries' dependency graph: each artifact once, at the highest version any pom asks,
# written into pom.xml between the AAR-DEPS markers with exclusions of everything (Maven can't settle the
# hard version ranges of AndroidX poms itself).
import os, re, subprocess, sys, xml.etree.ElementTree as ET
REPO = os.path.expanduser("~/.m2/repository")
ROOTS = [l.split() for l in open(sys.argv[1]) if l.strip() and not l.startswith("#")]
FIXED = {tuple(r[:2]): r[2] for r in ROOTS}
SKIP_G = ("org.jetbrains.kotlin", "org.jetbrains.kotlinx", "com.squareup.okhttp3", "com.squareup.okio", "com.google.code.gson", "org.jetbrains.compose")
def vkey(v):
    return [int(x) if x.isdigit() else -1 for x in re.split(r"[.\-]", v)]
def pom_path(g, a, v):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.pom")
def fetch(missing):
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>" for g, a, v in missing)
    open("/tmp/fetchpom.xml", "w").write(f"<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>{deps}</dependencies></project>")
    subprocess.run("mvn -q -B -f /tmp/fetchpom.xml dependency:resolve -DfailOnMissing=false", shell=True, capture_output=True)
def strip(t): return t.split("}")[-1]
def parse(g, a, v):
    p = pom_path(g, a, v)
    if not os.path.exists(p): return None, []
    root = ET.parse(p).getroot()
    pk = "jar"; deps = []
    for ch in root:
        if strip(ch.tag) == "packaging": pk = ch.text.strip()
        if strip(ch.tag) == "dependencies":
            for d in ch:
                f = {strip(x.tag): (x.text or "").strip() for x in d}
                if f.get("scope", "compile") in ("test", "provided", "system") or f.get("optional") == "true": continue
                ver = f.get("version", "").strip("[]()").split(",")[0]
                if not ver or "$" in ver: continue
                deps.append((f["groupId"], f["artifactId"], ver))
    return pk, deps
best = {}; pack = {}
todo = [tuple(r[:3]) for r in ROOTS]
seen = set()
while todo:
    need = [t for t in todo if not os.path.exists(pom_path(*t))]
    if need: fetch(need)
    nxt = []
    for g, a, v in todo:
        if (g, a, v) in seen: continue
        seen.add((g, a, v))
        if (g, a) in FIXED: v = FIXED[(g, a)]
        pk, deps = parse(g, a, v)
        if pk is None:
            print("missing pom", g, a, v, file=sys.stderr); continue
        if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
            best[(g, a)] = v; pack[(g, a)] = pk
        for dg, da, dv in deps:
            if dg.startswith(SKIP_G): continue
            if (dg, da) in FIXED: dv = FIXED[(dg, da)]
            if (dg, da) in best and vkey(best[(dg, da)]) >= vkey(dv): continue
            nxt.append((dg, da, dv))
    todo = nxt
# re-parse at the chosen versions for packaging
out = []
for (g, a), v in sorted(best.items()):
    pk, _ = parse(g, a, v)
    if pk == "pom": continue
    t = "aar" if pk == "aar" else "jar"
    out.append(f"        <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>" + (f"<type>aar</type>" if t == "aar" else "") + "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
pom = open("pom.xml").read()
pom = re.sub(r"(<!-- AAR-DEPS-BEGIN[^\n]*\n).*?(\s*<!-- AAR-DEPS-END)", lambda m: m.group(1) + "\n".join(out) + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print(len(out), "artifacts")
