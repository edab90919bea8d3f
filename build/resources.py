#!/usr/bin/env python3
"""The build's Android step, run by Maven in generate-sources (see pom.xml).

Given the build dir (where maven-dependency-plugin copied each AAR into aar-copies/), it unpacks each into
aars/<groupId>.<artifactId>/, then
1. stages the sources that build/sources/*.txt name into <build>/staged-src (the only main source root
   besides the generated R and stubs/libs, so javac never pulls in an unlisted file);
2. copies each library's res/ to <build>/libres/<groupId>.<artifactId>, with the text fixes Debian's aapt (Android 10) needs;
3. merges the libraries' manifests into the app's (<build>/AndroidManifest.xml, as an Android build's manifest merger
   does), runs aapt over src/main/res and the libraries' res, writing R for the app and each library package, and
   <build>/app.ap_ for Robolectric, with <build>/generated-test-resources/com/android/tools/test_config.properties;
4. unpacks each AAR's classes.jar (and libs/*.jar) into <build>/classes, so they are on the class paths.
"""
import os, re, shutil, subprocess, sys, zipfile, glob
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
B = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_PACKAGE = "com.syrevo.android.redditdonation"
MERGED = os.path.join(B, "AndroidManifest.xml")
ANDROID = "http://schemas.android.com/apk/res/android"
TOOLS = "http://schemas.android.com/tools"


def stage_sources():
    src, out = os.path.join(ROOT, "src/main/java"), os.path.join(B, "staged-src")
    shutil.rmtree(out, ignore_errors=True)
    for listing in sorted(glob.glob(os.path.join(ROOT, "build/sources/*.txt"))):
        for line in open(listing):
            rel = line.split("#", 1)[0].strip()
            if not rel:
                continue
            for path in glob.glob(os.path.join(src, rel)):
                dest = os.path.join(out, os.path.relpath(path, src))
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copy2(path, dest)
    os.makedirs(out, exist_ok=True)


def prepare_res(name, res_dir, dest):
    shutil.copytree(res_dir, dest)
    for path in glob.glob(os.path.join(dest, "*", "*.xml")):
        folder = os.path.basename(os.path.dirname(path))
        text = open(path, encoding="utf-8").read()
        new = text
        if folder.startswith("values"):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
            new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', new)
            new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', new)
            if name == "androidx.core.core":
                new = new.replace('<attr name="android:lStar"/>', '<attr name="androidLStar" format="float"/>')
        elif folder.startswith("layout"):
            new = new.replace('="@id/', '="@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def unpack_aars():
    for f in glob.glob(os.path.join(B, "aar-copies", "*.aar")):
        dest = os.path.join(B, "aars", os.path.basename(f)[:-4])
        if not os.path.isdir(dest) or os.path.getmtime(dest) < os.path.getmtime(f):
            shutil.rmtree(dest, ignore_errors=True)
            with zipfile.ZipFile(f) as z:
                z.extractall(dest)


def library_packages():
    packages, res_dirs = [], []
    libres = os.path.join(B, "libres")
    shutil.rmtree(libres, ignore_errors=True)
    os.makedirs(libres)
    for aar in sorted(glob.glob(os.path.join(B, "aars", "*"))):
        name = os.path.basename(aar)
        manifest = os.path.join(aar, "AndroidManifest.xml")
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
        res = os.path.join(aar, "res")
        if os.path.isdir(res) and os.listdir(res):
            dest = os.path.join(libres, name)
            prepare_res(name, res, dest)
            res_dirs.append(dest)
    # material first: its res overlays appcompat's
    res_dirs.sort(key=lambda d: (not os.path.basename(d).endswith(".material"), d))
    return packages, res_dirs


def merge_manifests():
    """The manifest merger's part the app needs: each library's permissions, <application> attributes and components
    (providers, services, receivers, activities, meta-data) join the app's manifest, keyed by tag and android:name, the
    app's own first; an element already there (tools:node="merge") gains the library's children. ${applicationId} is
    the app's package; tools: attributes are dropped."""
    ET.register_namespace("android", ANDROID)
    tree = ET.parse(MANIFEST)
    root, application = tree.getroot(), tree.getroot().find("application")
    key = lambda e: (e.tag, e.get("{%s}name" % ANDROID))
    tops, parts = {key(e): e for e in root}, {key(e): e for e in application}
    for path in sorted(glob.glob(os.path.join(B, "aars", "*", "AndroidManifest.xml"))):
        lib = ET.fromstring(open(path, encoding="utf-8").read().replace("${applicationId}", APP_PACKAGE))
        for e in lib:
            if e.tag in ("permission", "uses-permission") and key(e) not in tops:
                root.insert(list(root).index(application), e)
                tops[key(e)] = e
        libapp = lib.find("application")
        for name, value in (libapp.attrib if libapp is not None else {}).items():
            application.attrib.setdefault(name, value)
        for e in lib.findall("application/*"):
            if key(e) not in parts:
                application.append(e)
                parts[key(e)] = e
            else:
                have = {key(c) for c in parts[key(e)]}
                parts[key(e)].extend(c for c in e if key(c) not in have)
    for e in root.iter():
        for name in [n for n in e.attrib if n.startswith("{%s}" % TOOLS)]:
            del e.attrib[name]
    tree.write(MERGED, encoding="utf-8", xml_declaration=True)


def run_aapt(packages, res_dirs):
    gen = os.path.join(B, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    app_res = os.path.join(ROOT, "src/main/res")
    cmd = ["aapt", "package", "-f", "-m", "-J", gen, "-M", MERGED]
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    for d in res_dirs:
        cmd += ["-S", d]
    # butterknife-runtime's manifest names butterknife.runtime, but the code imports butterknife.R
    cmd += ["--auto-add-overlay", "--no-version-vectors", "--extra-packages", ":".join(packages + ["butterknife"]),
            "-I", FRAMEWORK, "-F", os.path.join(B, "app.ap_")]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)
    for r in glob.glob(os.path.join(gen, "**", "R.java"), recursive=True):
        text = open(r, encoding="utf-8").read()
        new = text.replace("ColorStateListItem_androidLStar", "ColorStateListItem_android_lStar")
        if new != text:
            open(r, "w", encoding="utf-8").write(new)
    config = os.path.join(B, "generated-test-resources", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
                % (os.path.join(B, "app.ap_"), MERGED, APP_PACKAGE))


def res_key():
    paths = [MANIFEST] + glob.glob(os.path.join(ROOT, "src/main/res/**/*"), recursive=True) + \
        glob.glob(os.path.join(ROOT, "src/main/assets/**/*"), recursive=True) + \
        glob.glob(os.path.join(B, "aar-copies", "*.aar")) + [os.path.abspath(__file__)]
    return "\n".join("%s %d %d" % (p, os.path.getsize(p), os.path.getmtime(p)) for p in sorted(paths))


def res_changed():
    stamp = os.path.join(B, "res.stamp")
    return not (os.path.exists(stamp) and os.path.exists(os.path.join(B, "app.ap_")) and os.path.exists(MERGED)
                and open(stamp).read() == res_key())


def unpack_classes():
    classes = os.path.join(B, "classes")
    stamp = os.path.join(B, "aar-classes.stamp")
    jars = sorted(glob.glob(os.path.join(B, "aars", "*", "classes.jar")) +
                  glob.glob(os.path.join(B, "aars", "*", "libs", "*.jar")))
    key = "\n".join("%s %d" % (j, os.path.getsize(j)) for j in jars)
    if os.path.exists(stamp) and os.path.isdir(classes) and open(stamp).read() == key:
        return
    os.makedirs(classes, exist_ok=True)
    for jar in jars:
        with zipfile.ZipFile(jar) as z:
            for n in z.namelist():
                if n.endswith(".class"):
                    z.extract(n, classes)
    open(stamp, "w").write(key)


if __name__ == "__main__":
    os.makedirs(B, exist_ok=True)
    stage_sources()
    unpack_aars()
    if res_changed():
        packages, res_dirs = library_packages()
        merge_manifests()
        run_aapt(packages, res_dirs)
        open(os.path.join(B, "res.stamp"), "w").write(res_key())
        # R's ids are compiled into every class that names them: new ids mean a clean compile.
        shutil.rmtree(os.path.join(B, "classes"), ignore_errors=True)
        shutil.rmtree(os.path.join(B, "test-classes"), ignore_errors=True)
    unpack_classes()
