#!/usr/bin/env python3
"""Build step for the Android parts that Maven can't do itself.

Called by the pom in generate-sources: prepare.py <basedir> <target> <excluded files>
- lays the sources that are in the build into target/sources (the pom names those left out);
- unpacks each library aar's classes.jar and libs/*.jar into target/classes (test aars into target/test-classes);
- rewrites the aars' resources into a form Debian's aapt reads, runs aapt over them and src/main/res,
  writes each package's R.java (libraries' trimmed to their R.txt) and the resource apk Robolectric loads;
- writes com/android/tools/test_config.properties for Robolectric.
"""
import os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
excluded = {l.strip() for l in (sys.argv[3] if len(sys.argv) > 3 else "").splitlines() if l.strip()}
java_src = os.path.join(base, "src/main/java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGES = ["com.galvimex.andsportfive", "com.foxykeep.datadroid"]
# Stand-ins for outside libraries that no registry serves: source trees compiled with the app.
LIBRARY_STUBS = ["viewpagerindicator", "percentlayout"]


def lay_sources():
    out = os.path.join(target, "sources")
    shutil.rmtree(out, ignore_errors=True)
    for top in [java_src] + [os.path.join(base, "stubs", s) for s in LIBRARY_STUBS]:
        for root, _, files in os.walk(top):
            for f in files:
                rel = os.path.relpath(os.path.join(root, f), top)
                if rel in excluded or not f.endswith((".java", ".kt")):
                    continue
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.link(os.path.join(root, f), dst)


# Libraries built on the old support library, which no registry serves: their class references move to androidx.
SUPPORT_TO_ANDROIDX = {"material-calendarview": [
    (b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
    (b"android/support/v4/view/PagerAdapter", b"androidx/viewpager/widget/PagerAdapter"),
    (b"android/support/v4/util/SparseArrayCompat", b"androidx/collection/SparseArrayCompat"),
    (b"android/support/annotation/", b"androidx/annotation/")]}


def remap_class(data, pairs):
    """Rewrites the Utf8 entries of a class file's constant pool (names and descriptors) by the pairs."""
    out, i = bytearray(data[:10]), 10
    count, index = int.from_bytes(data[8:10], "big"), 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}
    while index < count:
        tag = data[i]
        if tag == 1:
            length = int.from_bytes(data[i + 1:i + 3], "big")
            text = data[i + 3:i + 3 + length]
            for old, new in pairs:
                text = text.replace(old, new)
            out += bytes([1]) + len(text).to_bytes(2, "big") + text
            i += 3 + length
        else:
            out += data[i:i + 1 + sizes[tag]]
            i += 1 + sizes[tag]
        index += 2 if tag in (5, 6) else 1
    return bytes(out + data[i:])


def unpack_jars(aar, into):
    pairs = next((v for k, v in SUPPORT_TO_ANDROIDX.items() if os.path.basename(aar).startswith(k)), None)
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with z.open(name) as jar, zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if pairs and entry.endswith(".class"):
                            path = os.path.join(into, entry)
                            os.makedirs(os.path.dirname(path), exist_ok=True)
                            with open(path, "wb") as h:
                                h.write(remap_class(j.read(entry), pairs))
                        elif not entry.endswith("/") and entry != "META-INF/MANIFEST.MF":
                            j.extract(entry, into)


MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')


def rewrite_value(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = MACRO.sub("", text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
    text = re.sub(r'\s*<item name="lStar">[^<]*</item>', "", text)
    text = re.sub(r'\s*<attr (?:format="[^"]*" )?name="android:lStar"(?: format="[^"]*")?\s*/>', "", text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    return text


def rewrite_res(res_dir):
    macros = {}
    for root, _, files in os.walk(res_dir):
        for f in files:
            if f.endswith(".xml"):
                with open(os.path.join(root, f), encoding="utf-8") as h:
                    macros.update(MACRO.findall(h.read()))
    for entry in os.listdir(res_dir):
        m = re.search(r"-v(\d+)$", entry)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res_dir, entry))
    for root, _, files in os.walk(res_dir):
        for f in files:
            path = os.path.join(root, f)
            if not f.endswith(".xml"):
                continue
            with open(path, encoding="utf-8") as h:
                text = h.read()
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            text = re.sub(r'\s*android:lStar="[^"]*"', "", text)
            if os.path.basename(root).startswith("values"):
                text = rewrite_value(text, macros)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            with open(path, "w", encoding="utf-8") as h:
                h.write(text)


def unpack_aars():
    """Unpacks each aar once; returns [(package, res dir or None, R.txt names)]."""
    libs = []
    stamp_dir = os.path.join(target, "aar-unpacked")
    os.makedirs(stamp_dir, exist_ok=True)
    for kind, folder, into in (("main", "aars", "classes"), ("test", "test-aars", "test-classes")):
        src = os.path.join(target, folder)
        if not os.path.isdir(src):
            continue
        for aar in sorted(os.listdir(src)):
            name = aar[:-4]
            out = os.path.join(stamp_dir, name)
            if not os.path.isdir(out):
                unpack_jars(os.path.join(src, aar), os.path.join(target, into))
                tmp = out + ".tmp"
                shutil.rmtree(tmp, ignore_errors=True)
                with zipfile.ZipFile(os.path.join(src, aar)) as z:
                    for entry in z.namelist():
                        if entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                            z.extract(entry, tmp)
                if os.path.isdir(os.path.join(tmp, "res")):
                    rewrite_res(os.path.join(tmp, "res"))
                os.makedirs(tmp, exist_ok=True)
                os.rename(tmp, out)
            if kind == "test":
                continue
            rtxt = os.path.join(out, "R.txt")
            names = set()
            if os.path.exists(rtxt):
                with open(rtxt) as h:
                    for line in h:
                        parts = line.split()
                        if len(parts) >= 3:
                            names.add((parts[1], parts[2]))
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as h:
                package = re.search(r'package="([^"]+)"', h.read()).group(1)
            res = os.path.join(out, "res")
            libs.append((package, res if os.path.isdir(res) else None, names))
    return libs


DECL = re.compile(r"public static final int(\[\])? (\w+)\s*=[^;]*;", re.S)


def trim_r(path, names):
    """Keeps in a library's R.java only the names its R.txt lists (the values stay the app's)."""
    with open(path) as h:
        text = re.sub(r"/\*.*?\*/", "", h.read(), flags=re.S)
    out = []
    for m in re.finditer(r"public static final class (\w+) \{(.*?)\n    \}", text, re.S):
        kind = m.group(1)
        decls = [d.group(0) for d in DECL.finditer(m.group(2)) if (kind, d.group(2)) in names]
        if decls:
            out.append("    public static final class %s {\n        %s\n    }\n" % (kind, "\n        ".join(decls)))
    package = re.search(r"package ([\w.]+);", text).group(1)
    with open(path, "w") as h:
        h.write("package %s;\n\npublic final class R {\n%s}\n" % (package, "".join(out)))


def add_lstar(path):
    """androidx.core reads ColorStateListItem_android_lStar, whose attribute aapt 10 does not know."""
    with open(path) as h:
        text = h.read()
    m = re.search(r"public static final int\[\] ColorStateListItem = \{([^}]*)\};", text)
    if not m or "ColorStateListItem_android_lStar" in text:
        return
    values = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", m.group(1))]
    pos = sum(1 for v in values if v < 0x01010647)
    values.insert(pos, 0x01010647)
    text = text[:m.start(1)] + " " + ", ".join("0x%08x" % v for v in values) + " " + text[m.end(1):]
    text = re.sub(r"(public static final int ColorStateListItem_\w+\s*=\s*)(\d+);",
                  lambda d: d.group(1) + str(int(d.group(2)) + (int(d.group(2)) >= pos)) + ";", text)
    text = text.replace("public static final class styleable {",
                        "public static final class styleable {\n        public static final int ColorStateListItem_android_lStar = %d;" % pos, 1)
    with open(path, "w") as h:
        h.write(text)


def run_aapt(libs):
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    packages = list(APP_PACKAGES)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-I", FRAMEWORK,
           "-S", os.path.join(base, "src/main/res")]
    for package, res, names in libs:
        if res:
            cmd += ["-S", res]
        if names and package not in packages:
            packages.append(package)
    assets = os.path.join(base, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    apk = os.path.join(target, "resources.ap_")
    cmd += ["--extra-packages", ":".join(packages), "-J", gen, "-F", apk]
    subprocess.run(cmd, check=True)
    by_package = {p: n for p, _, n in libs if n}
    for package, names in by_package.items():
        trim_r(os.path.join(gen, *package.split("."), "R.java"), names)
    add_lstar(os.path.join(gen, "androidx", "core", "R.java"))
    return apk


def test_config(apk):
    folder = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as h:
        h.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.galvimex.andfck\n"
                % (os.path.join(base, "src/main/AndroidManifest.xml"), apk))


lay_sources()
test_config(run_aapt(unpack_aars()))
