#!/usr/bin/env python3
"""Recomputes the compiler's <excludes> list in pom.xml: compiles every source under
src/main/java in a copy of the project, leaves out the files that fail, and repeats until the
rest compiles; then does the same for the tests (<testExcludes>). Run from the project root:
    python3 src/build/compile_set.py
It rewrites pom.xml's list between EXCLUDES-BEGIN and EXCLUDES-END (needs rsync and a warm
~/.m2, as it runs Maven offline)."""
import os, re, subprocess, tempfile

root = os.getcwd()
work = tempfile.mkdtemp(prefix='compile-set-')
subprocess.run(['rsync', '-a', '--exclude', 'target', '--exclude', '.git', root + '/', work + '/'], check=True)
pom = open(os.path.join(root, 'pom.xml')).read()
begin = pom.index('-->', pom.index('<!-- EXCLUDES-BEGIN')) + 3
end = pom.index('<!-- EXCLUDES-END')


def write(excludes, test_excludes):
    text = pom[:begin] + ''.join(f'\n            <exclude>{x}</exclude>' for x in sorted(excludes)) + '\n            ' + pom[end:]
    text = re.sub(r'\n          <testExcludes>.*?</testExcludes>', '', text, flags=re.S)
    if test_excludes:
        i = text.index('</excludes>') + len('</excludes>')
        text = text[:i] + '\n          <testExcludes>' + ''.join(
            f'\n            <testExclude>{x}</testExclude>' for x in sorted(test_excludes)) + '\n          </testExcludes>' + text[i:]
    return text


def failing(goal, src):
    out = subprocess.run(['mvn', '-B', '-o', '-q', goal], cwd=work, capture_output=True, text=True)
    if out.returncode == 0:
        return set()
    bad = {os.path.relpath(m.group(1), os.path.join(work, src))
           for m in re.finditer(r'\[ERROR\] (' + re.escape(os.path.join(work, src)) + r'/\S+?\.java):\[', out.stdout)}
    if not bad:
        raise SystemExit(out.stdout[-3000:])
    return bad


excludes, test_excludes = set(), set()
for goal, src, found in (('compile', 'src/main/java', excludes), ('test-compile', 'src/test/java', test_excludes)):
    while True:
        open(os.path.join(work, 'pom.xml'), 'w').write(write(excludes, test_excludes))
        bad = failing(goal, src)
        if not bad:
            break
        found |= bad
open(os.path.join(root, 'pom.xml'), 'w').write(write(excludes, test_excludes))
print(f'{len(excludes)} sources and {len(test_excludes)} tests excluded')
