#!/usr/bin/env python3
"""Build step run by Maven (antrun, generate-sources): unpacks the AARs that the dependency plugin
listed, puts their classes on the main or test class path, and runs aapt over the app's res and
the AARs' res to make R.java files and the resource APK that Robolectric reads."""
import glob, os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
framework = "/usr/share/android-framework-res/framework-res.apk"


def aars(listing):
    path = os.path.join(target, listing)
    found = []
    for line in open(path, encoding="utf-8") if os.path.exists(path) else []:
        m = re.search(r"(/\S+\.aar)", line)
        if m:
            found.append(m.group(1))
    return found


def unpack(aar, classes):
    folder = os.path.join(target, "aars", os.path.basename(aar)[:-4])
    if not os.path.isdir(folder):
        zipfile.ZipFile(aar).extractall(folder)
        rewrite(os.path.join(folder, "res"))
    os.makedirs(classes, exist_ok=True)
    for jar in [os.path.join(folder, "classes.jar")] + glob.glob(os.path.join(folder, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for name in z.namelist():
                    if not name.startswith("META-INF/") or name.startswith("META-INF/services"):
                        if not os.path.exists(os.path.join(classes, name)):
                            z.extract(name, classes)
    return folder


def rewrite(res):
    """Spellings of newer AARs that aapt v1 rejects, rewritten with the same meaning."""
    if not os.path.isdir(res):
        return
    for sub in os.listdir(res):
        m = re.search(r"-v(\d+)", sub)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, sub))
    macros = {}
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding="utf-8").read()):
            macros[name] = value
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        text = original = open(path, encoding="utf-8").read()
        text = re.sub(r"\s*<macro name=\"[^\"]+\">[^<]*</macro>", "", text)
        text = re.sub(r"@macro/([A-Za-z0-9_]+)", lambda m: macros[m.group(1)], text)
        text = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
        text = re.sub(r"(<attr name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
        text = re.sub(r"<attr format=\"[^\"]*\" (name=\"android:)", r"<attr \1", text)
        text = re.sub(r"<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", r'<item name="\1" type="dimen">\2</item>', text)
        text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        if os.path.basename(os.path.dirname(path)).startswith("layout"):
            text = text.replace('"@id/', '"@+id/')
        if text != original:
            open(path, "w", encoding="utf-8").write(text)


def package_of(folder):
    m = re.search(r'package="([^"]+)"', open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read())
    return m.group(1)


folders = [unpack(a, os.path.join(target, "classes")) for a in aars("aars-main.txt")]
main = set(aars("aars-main.txt"))
for a in aars("aars-test.txt"):
    if a not in main:
        unpack(a, os.path.join(target, "test-classes"))

r_dir = os.path.join(target, "generated-sources", "r")
os.makedirs(r_dir, exist_ok=True)
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
           "-M", "src/main/AndroidManifest.xml", "-I", framework, "-S", "src/main/res"]
extra = []
for folder in folders:
    res = os.path.join(folder, "res")
    if os.path.isdir(res) and os.listdir(res):
        command += ["-S", res]
    r_txt = os.path.join(folder, "R.txt")
    if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
        extra.append(package_of(folder))
command += ["-J", r_dir, "--extra-packages", ":".join(sorted(set(extra))),
            "-F", os.path.join(target, "resources.ap_")]
subprocess.run(command, check=True)
