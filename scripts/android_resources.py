#!/usr/bin/env python3
"""Build step run by Maven at generate-sources (exec-maven-plugin).

1. Unpacks every AAR that maven-dependency-plugin copied to target/aars (target/test-aars for test-only ones):
   classes.jar and libs/*.jar (classes and Kotlin module files) go into target/classes (target/test-classes), res and assets are kept for aapt.
2. Runs Debian's aapt (v1) over src/main/res and every AAR's res: writes the app's R class to
   target/generated-sources/r and the resource APK that Robolectric reads to target/resources.ap_.
3. Writes each library package's R as subclasses of the app's R classes (same ids).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "net.tortevel.tandroid"


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(TARGET, "aar", name)
    marker = os.path.join(out, ".unpacked")
    if os.path.exists(marker) and os.path.exists(os.path.join(classes_dir, ".aar2-" + name)):
        return out
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    os.makedirs(classes_dir, exist_ok=True)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if entry.endswith(".class") or entry.endswith(".kotlin_module"):
                        z.extract(entry, classes_dir)
    # aapt v1 refuses android: attributes redeclared with a format (constraintlayout 2.0.4)
    values = os.path.join(out, "res", "values", "values.xml")
    if os.path.exists(values):
        with open(values, encoding="utf-8") as f:
            text = f.read()
        fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
        fixed = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', fixed)
        if fixed != text:
            with open(values, "w", encoding="utf-8") as f:
                f.write(fixed)
    open(marker, "w").close()
    open(os.path.join(classes_dir, ".aar2-" + name), "w").close()
    return out


def package_of(aar_dir):
    manifest = os.path.join(aar_dir, "AndroidManifest.xml")
    with open(manifest, encoding="utf-8") as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def main():
    aars = sorted(os.path.join(TARGET, "aars", a) for a in os.listdir(os.path.join(TARGET, "aars")))
    main_names = {os.path.basename(a) for a in aars}
    dirs = [unpack(a, os.path.join(TARGET, "classes")) for a in aars]
    test_aars = os.path.join(TARGET, "test-aars")
    if os.path.isdir(test_aars):
        for a in sorted(os.listdir(test_aars)):
            if a not in main_names:
                unpack(os.path.join(test_aars, a), os.path.join(TARGET, "test-classes"))

    res_dirs = [os.path.join(ROOT, "src", "main", "res")]
    res_dirs += [os.path.join(d, "res") for d in dirs if os.path.isdir(os.path.join(d, "res"))]
    # aapt v1 wants every id declared before a layout refers to it with @id/
    ids = set()
    for res in res_dirs:
        for folder, _, files in os.walk(res):
            for f in files:
                if f.endswith(".xml") and "layout" in os.path.basename(folder):
                    with open(os.path.join(folder, f), encoding="utf-8") as fh:
                        ids.update(re.findall(r'"@\+?id/([A-Za-z0-9_.]+)"', fh.read()))
    gen_res = os.path.join(TARGET, "gen-res", "values")
    os.makedirs(gen_res, exist_ok=True)
    with open(os.path.join(gen_res, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
    res_dirs.append(os.path.dirname(gen_res))

    assets = os.path.join(TARGET, "gen-assets")
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for d in dirs:
        if os.path.isdir(os.path.join(d, "assets")):
            shutil.copytree(os.path.join(d, "assets"), assets, dirs_exist_ok=True)

    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK,
           "-J", r_dir, "-F", os.path.join(TARGET, "resources.ap_"), "-A", assets]
    for res in res_dirs:
        cmd += ["-S", res]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)

    # the app's R classes are opened up so that each library's R can share their ids
    app_r = os.path.join(r_dir, *APP_PACKAGE.split("."), "R.java")
    with open(app_r, encoding="utf-8") as f:
        text = f.read().replace("public static final class", "public static class")
    with open(app_r, "w", encoding="utf-8") as f:
        f.write(text)
    kinds = re.findall(r"public static class (\w+) \{", text)
    for package in sorted({package_of(d) for d in dirs if os.path.isfile(os.path.join(d, "R.txt"))
                           and os.path.getsize(os.path.join(d, "R.txt")) > 0} - {APP_PACKAGE}):
        folder = os.path.join(r_dir, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "R.java"), "w", encoding="utf-8") as f:
            f.write("package %s;\n\npublic final class R {\n" % package)
            for kind in kinds:
                f.write("    public static final class %s extends %s.R.%s {}\n" % (kind, APP_PACKAGE, kind))
            f.write("}\n")


if __name__ == "__main__":
    main()
