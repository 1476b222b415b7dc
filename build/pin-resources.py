#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that the code uses (R.type.name, or a
literal number) and that the merged resources define, to the number that the tree's hand-written R
files (left out of the build) give.
Entries already in public.xml with a number no R file names (resources named after a literal number
in the code) are kept. Each type present gets its type byte as the tree numbers it; type 0x01 stays
empty (aapt v1 wants attr there or nothing).
Run after a build (it reads target/r-symbols/R.txt), then build again.
  python3 build/pin-resources.py [--ids]   (--ids also rewrites res/values/ids.xml: the ids the code uses)
"""
import glob, os, re, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
JAVA = os.path.join(ROOT, "src/main/java")
RES = os.path.join(ROOT, "src/main/res/values")
TYPE_BYTES = {"animator": 0x02, "array": 0x03, "attr": 0x04, "bool": 0x05, "color": 0x06, "dimen": 0x07,
              "drawable": 0x08, "font": 0x09, "id": 0x0a, "integer": 0x0b, "interpolator": 0x0c,
              "layout": 0x0d, "menu": 0x0e, "mipmap": 0x0f, "plurals": 0x10, "string": 0x11,
              "style": 0x12, "xml": 0x13, "anim": 0x14, "raw": 0x15}


def tree_values():
    values = {}
    files = glob.glob(os.path.join(JAVA, "pl/com/tt/android/edsclient/R*.java")) + \
        glob.glob(os.path.join(JAVA, "pl/com/tt/edsmobile/dashboard/R*.java"))
    for f in files:
        m = re.search(r"R\$(\w+)\.java$", f)
        kind = m.group(1) if m else "dimen"  # the app's R.java holds only R.dimen
        if kind == "styleable":
            continue
        for name, value in re.findall(r"int (\w+)\s*=\s*(\d+)\s*;", open(f).read()):
            values[(kind, name)] = int(value)
    return values


def main():
    values = tree_values()
    public = os.path.join(RES, "public.xml")
    manual = set()
    if os.path.exists(public):
        taken = set(values.values())
        for kind, name, value in re.findall(r'<public type="(\w+)" name="(\w+)" id="(0x[0-9a-f]+)"',
                                            open(public).read()):
            if int(value, 16) not in taken and (kind, name) not in values:
                values[(kind, name)] = int(value, 16)
                manual.add(((kind, name), int(value, 16)))
    defined = {}
    for line in open(os.path.join(ROOT, "target/r-symbols/R.txt")):
        parts = line.split(" ", 3)
        if parts[0] == "int" and parts[1] != "styleable":
            defined.setdefault(parts[1], []).append(parts[2])
    used = set()
    by_value = {v: k for k, v in values.items()}
    for f in glob.glob(os.path.join(JAVA, "**/*.java"), recursive=True):
        if re.search(r"/R(\$\w+)?\.java$", f):
            continue
        text = open(f, encoding="utf-8", errors="replace").read()
        used.update(re.findall(r"(?<![\w.])R\.(\w+)\.(\w+)", text))
        used.update(re.findall(r"\bedsmobile(?:\.dashboard)?\.R\.(\w+)\.(\w+)", text))
        used.update(by_value[int(v)] for v in re.findall(r"\b(21[0-9]{8})\b", text) if int(v) in by_value)
    used.update(k for k, v in values.items() if (k, v) in manual)
    if "--ids" in sys.argv:
        with open(os.path.join(RES, "ids.xml"), "w") as out:
            out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- The view ids that the code names; written by build/pin-resources.py with ids -->\n<resources>\n')
            for name in sorted(n for k, n in used if k == "id"):
                out.write('    <item type="id" name="%s" />\n' % name)
            out.write("</resources>\n")
    styles = {}
    for f in glob.glob(os.path.join(ROOT, "src/main/res/values*/*.xml")) + \
            glob.glob(os.path.join(ROOT, "target/aars/*/res/values*/*.xml")):
        for name in re.findall(r'<style name="([^"]+)"', open(f, encoding="utf-8").read()):
            styles[name.replace(".", "_")] = name
    pins = []
    for kind in sorted(defined):
        names = defined[kind]
        kept = sorted((values[(kind, n)], n) for n in names if (kind, n) in values and (kind, n) in used)
        kept = [(v, n) for v, n in kept if (v >> 16) & 0xff == TYPE_BYTES[kind]]
        if not kept:
            kept = [((0x7f << 24) | (TYPE_BYTES[kind] << 16), sorted(names)[0])]
        pins += [(kind, n, v) for v, n in kept]
    with open(public, "w") as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Written by build/pin-resources.py -->\n<resources>\n')
        for kind, name, value in pins:
            name = styles.get(name, name) if kind == "style" else name
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, value))
        out.write("</resources>\n")


main()
