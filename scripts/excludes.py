#!/usr/bin/env python3
"""Prints the pom's <exclude> lines for the given list of source files that don't compile yet
(one path a line, from stdin): a folder whose every .java is out becomes dir/*.java."""
import os, sys
bad = sorted({l.strip().replace('src/main/java/', '') for l in sys.stdin if l.strip()})
by_dir = {}
for b in bad:
    by_dir.setdefault(os.path.dirname(b), []).append(b)
for d in sorted(by_dir):
    allf = [f for f in os.listdir('src/main/java/' + d) if f.endswith('.java')]
    if len(allf) == len(by_dir[d]):
        print(f'            <exclude>{d}/*.java</exclude>')
    else:
        for b in by_dir[d]:
            print(f'            <exclude>{b}</exclude>')
