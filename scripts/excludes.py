#!/usr/bin/env python3
"""Prints the pom's <exclude> lines for the given list of source files that don't compile yet
(one path a line, from stdin, under src/main/java or stubs): a package folder whose every .java,
in both source roots, is out becomes dir/*.java."""
import os, sys
ROOTS = ('src/main/java/', 'stubs/')
bad = set()
for l in sys.stdin:
    l = l.strip()
    for r in ROOTS:
        if l.startswith(r):
            l = l[len(r):]
    if l:
        bad.add(l)
by_dir = {}
for b in sorted(bad):
    by_dir.setdefault(os.path.dirname(b), []).append(b)
for d in sorted(by_dir):
    allf = set()
    for r in ROOTS:
        if os.path.isdir(r + d):
            allf |= {f for f in os.listdir(r + d) if f.endswith('.java')}
    if len(allf) == len(by_dir[d]):
        print(f'            <exclude>{d}/*.java</exclude>')
    else:
        for b in by_dir[d]:
            print(f'            <exclude>{b}</exclude>')
