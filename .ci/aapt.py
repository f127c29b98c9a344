#!/usr/bin/env python3
"""Links the app's resources with those of its AARs (Debian's aapt, against Debian's framework-res.apk)
and writes: target/resources.ap_, R.java for the app's packages that have no committed R (--extra-packages),
R.java for each AAR package from its R.txt, and Robolectric's test_config.properties.
Debian's framework-res is Android 10: attributes newer than it (android:lStar, ...) are dropped from the
AARs' resource copies, as aapt cannot link them.
usage: aapt.py <project dir> <target dir> <framework-res.apk>Each AAR (copied by Maven to target/aar-files) is unpacked first: its classes.jar into target/classes, which is
on the compile and test class paths, and its res, manifest and R.txt into target/aar/<name>.
"""
import os, re, shutil, subprocess, sys, zipfile, io

base, target, framework, android_all = sys.argv[1:5]
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
app_res = os.path.join(base, "src/main/res")
gen = os.path.join(target, "generated-sources/r")
aar_dir = os.path.join(target, "aar")
aar_res = os.path.join(target, "aar-res")
# the app's packages whose R the code uses and the first commit lacks
APP_R_PACKAGES = ["trivia.library.localization", "trivia.ui_feature.contest", "trivia.ui_feature.shop",
                  "trivia.ui_feature.core", "trivia.flow.transfer_global",
                  "trivia.plugin.firebase_keyvalue_storage", "trivia.flow.home.daily_spin",
                  "trivia.ui_adapter.contest"]
APP_R_PACKAGES += ["trivia.ui_adapter.auto_popup"]

classes = os.path.join(target, "classes")
files_dir = os.path.join(target, "aar-files")
for f in sorted(os.listdir(files_dir)) if os.path.isdir(files_dir) else []:
    out = os.path.join(aar_dir, f[:-4])
    if not f.endswith(".aar") or os.path.isdir(out):
        continue
    with zipfile.ZipFile(os.path.join(files_dir, f)) as z:
        for n in z.namelist():
            if n == "classes.jar":
                with zipfile.ZipFile(io.BytesIO(z.read(n))) as jar:
                    jar.extractall(classes, [m for m in jar.namelist() if not m.startswith("META-INF/")
                                            or m.endswith(".kotlin_module") or m.startswith("META-INF/services/")])
            elif n.startswith("res/") or n in ("AndroidManifest.xml", "R.txt"):
                z.extract(n, out)
    os.makedirs(out, exist_ok=True)

def package_of(manifest_path):
    m = re.search(r'package="([^"]+)"', open(manifest_path, encoding="utf-8").read())
    return m.group(1) if m else None

def sanitize(res):
    """aapt 1 predates <id> and <macro> tags, resources for API 30 and later, and ids first named by @id;
    it rejects an android attr given a format, or listed twice in one declare-styleable."""
    for d in os.listdir(res):
        v = re.search(r"-v(\d+)$", d)
        if v and int(v.group(1)) > 29:
            shutil.rmtree(os.path.join(res, d))
    macros = {}
    for root, _, files in os.walk(res):
        for f in files:
            if f.endswith(".xml"):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(root, f), encoding="utf-8").read()):
                    macros[m.group(1)] = m.group(2)
    def styleable(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr name="([^"]+)"\s*/>', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            p = os.path.join(root, f)
            text = open(p, encoding="utf-8").read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)
            if os.path.basename(root).startswith("layout"):
                new = new.replace('"@id/', '"@+id/')
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", new)
            for _ in range(3):
                new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
            new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, new, flags=re.S)
            if new != text:
                open(p, "w", encoding="utf-8").write(new)

libs = []  # (package, res dir, R.txt)
for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
    d = os.path.join(aar_dir, name)
    mf, res, rtxt = (os.path.join(d, f) for f in ("AndroidManifest.xml", "res", "R.txt"))
    if os.path.isfile(mf) and os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0:
        copy = os.path.join(aar_res, name)
        if os.path.isdir(res) and not os.path.isdir(copy):
            shutil.copytree(res, copy)
            sanitize(copy)
        libs.append((package_of(mf), copy if os.path.isdir(res) else None, rtxt))

def drop_attr(attr):
    """Removes android:<attr> from every AAR resource copy (attributes and style items)."""
    pat_attr = re.compile(r'\s+android:%s="[^"]*"' % re.escape(attr))
    pat_item = re.compile(r'\s*<item name="android:%s">[^<]*</item>|\s*<attr name="android:%s"\s*/>' % (re.escape(attr), re.escape(attr)))
    for root, _, files in os.walk(aar_res):
        for f in files:
            if f.endswith(".xml"):
                p = os.path.join(root, f)
                text = open(p, encoding="utf-8").read()
                new = pat_item.sub("", pat_attr.sub("", text))
                if new != text:
                    open(p, "w", encoding="utf-8").write(new)

os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
       "-S", app_res]
if os.path.isdir(os.path.join(base, "src/main/assets")):  # the app's assets (countries.json) go into resources.ap_
    cmd += ["-A", os.path.join(base, "src/main/assets")]
for _, res, _ in libs:
    if res:
        cmd += ["-S", res]
cmd += ["-I", framework, "-J", gen, "-F", os.path.join(target, "resources.ap_"),
        "--output-text-symbols", target, "--extra-packages", ":".join(APP_R_PACKAGES)]
for attempt in range(30):
    out = subprocess.run(cmd, capture_output=True, text=True)
    if out.returncode == 0:
        break
    unknown = set(re.findall(r"No resource identifier found for attribute '(\w+)' in package 'android'", out.stderr))
    unknown |= set(re.findall(r"attr 'android:(\w+)'", out.stderr))
    unknown |= set(re.findall(r"unable to find attribute android:(\w+)", out.stderr))
    broken = set(re.findall(r"^(%s/\S+\.xml):(\d+): error" % re.escape(aar_res), out.stderr, re.M))
    if not unknown and not broken:
        sys.exit("aapt failed:\n" + out.stderr)
    for path, line in broken:  # what else aapt 1 can't read in an AAR: that value, or that file
        if "/values" in path:
            rows = open(path, encoding="utf-8").read().split("\n")
            rows[int(line) - 1] = re.sub(r"<(\w+)[^>]*?(/>|>[^<]*</\1>)", "", rows[int(line) - 1])
            open(path, "w", encoding="utf-8").write("\n".join(rows))
        elif os.path.exists(path):
            os.remove(path)
    for a in unknown:
        drop_attr(a)
else:
    sys.exit("aapt failed:\n" + out.stderr)

# the app's symbols, then one R per AAR package with that AAR's own symbols. A styleable's array is rebuilt
# from the AAR's own attrs, sorted by id, so that attrs aapt 1 had to drop (android:lStar, ...) keep their
# place, with the framework's id for them from android-all.
values = {}
for line in open(os.path.join(target, "R.txt"), encoding="utf-8"):
    kind, typ, name, value = line.rstrip("\n").split(" ", 3)
    values[(typ, name)] = (kind, value)
android_attrs = {}
javap = subprocess.run(["javap", "-constants", "-cp", android_all, "android.R$attr"], capture_output=True, text=True).stdout
for m in re.finditer(r"int (\w+) = (\d+);", javap):
    android_attrs[m.group(1)] = int(m.group(2))
def attr_id(attr):
    if attr.startswith("android_"):
        return android_attrs.get(attr[len("android_"):])
    v = values.get(("attr", attr))
    return int(v[1], 16) if v else None
for pkg, _, rtxt in libs:
    types, styleables = {}, {}
    for line in open(rtxt, encoding="utf-8"):
        parts = line.rstrip("\n").split(" ", 3)
        if len(parts) != 4:
            continue
        kind, typ, name, _ = parts
        if typ == "styleable":
            if kind == "int[]":
                styleables.setdefault(name, [])
            else:
                base = max((s for s in styleables if name.startswith(s + "_")), key=len, default=None)
                if base is not None:
                    styleables[base].append(name[len(base) + 1:])
        elif (typ, name) in values:
            types.setdefault(typ, []).append("    public static final %s %s = %s;" % (values[(typ, name)][0], name, values[(typ, name)][1]))
    rows = types.setdefault("styleable", [])
    for name, attrs in styleables.items():
        ids = sorted((i, a) for a in attrs for i in [attr_id(a)] if i is not None)
        rows.append("    public static final int[] %s = { %s };" % (name, ", ".join("0x%08x" % i for i, _ in ids)))
        rows += ["    public static final int %s_%s = %d;" % (name, a, n) for n, (_, a) in enumerate(ids)]
    d = os.path.join(gen, *pkg.split("."))
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "R.java"), "w", encoding="utf-8") as f:
        f.write("package %s;\npublic final class R {\n" % pkg)
        for typ, rows in types.items():
            f.write("  public static final class %s {\n%s\n  }\n" % (typ, "\n".join(rows)))
        f.write("}\n")

cfg = os.path.join(target, "test-config/com/android/tools")
os.makedirs(cfg, exist_ok=True)
with open(os.path.join(cfg, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (manifest, os.path.join(target, "resources.ap_"), package_of(manifest)))
