#!/usr/bin/env python3
"""Trial compile of the checkout (run from anywhere inside it): finds which files compile.
Compiles every src/main/java file (+ stubs/) but the tree's R files, drops the files with errors,
repeats until the rest compiles. Prints how many compile; names files that the pom's current
exclusion list lets in but that fail now (a regression).
  python3 build/trial.py [--write] [--show PREFIX ...]
--write        rewrite pom.xml's exclusion list with the result
--show PREFIX  print the first compile errors of failing files whose path starts with PREFIX
"""
import subprocess, re, os, sys, tempfile, shutil
root = subprocess.run(['git','rev-parse','--show-toplevel'],capture_output=True,text=True).stdout.strip()
os.chdir(root)
args = sys.argv[1:]
write = '--write' in args
shows = [args[i+1] for i,a in enumerate(args) if a == '--show']
if not os.path.isdir('target/generated-sources/r') or os.path.getmtime('pom.xml') > os.path.getmtime('target/generated-sources/r'):
    subprocess.run(['mvn','-B','-q','generate-sources'],check=True)
cpfile = 'target/trial-cp.txt'
if not os.path.exists(cpfile) or os.path.getmtime('pom.xml') > os.path.getmtime(cpfile):
    subprocess.run(['mvn','-B','-q','dependency:build-classpath','-Dmdep.outputFile='+cpfile,'-Dmdep.includeScope=compile'],check=True,stdout=subprocess.DEVNULL)
cp = ':'.join(p for p in open(cpfile).read().strip().split(':') if not p.endswith('.aar')) + ':target/classes'
lombok = os.path.expanduser('~/.m2/repository/org/projectlombok/lombok/1.18.38/lombok-1.18.38.jar')
files = []
for top in ['src/main/java', 'stubs']:
    for r, ds, fs in os.walk(top):
        for f in fs:
            if f.endswith('.java'):
                p = os.path.join(r, f)
                if re.search(r'pl/com/tt/(android/edsclient|edsmobile/dashboard)/R(\$\w+)?\.java$', p): continue
                files.append(p)
pom = open('pom.xml').read()
old_ex = set('src/main/java/' + e for e in re.findall(r'<exclude>([^<]+)</exclude>', pom[pom.index('<!--EXCLUDES-->'):]))
out = tempfile.mkdtemp(prefix='trial-')
lst = os.path.join(out, 'files.txt'); open(lst,'w').write('\n'.join(files))
res = os.path.join(out, 'result.txt')
subprocess.run(['java', os.path.join(os.path.dirname(os.path.abspath(__file__)), 'Trial.java'), lst, cp, lombok,
                'target/generated-sources/r', res, out] + shows, check=True)
excluded, first_errors, cur = set(), {}, None
for line in open(res).read().split('\n'):
    if line.startswith('X '):
        cur = line[2:]; excluded.add(cur); first_errors[cur] = []
    elif line.startswith('E '):
        first_errors[cur].append(line[2:])
    elif line.startswith('  ') and cur and first_errors[cur]:
        first_errors[cur][-1] += '\n' + line
shutil.rmtree(out, ignore_errors=True)
main_files = [f for f in files if f.startswith('src/main/java/')]
print('compiled %d of %d files of src/main/java; stubs files compiled: %d' % (
    len([f for f in main_files if f not in excluded]), len(main_files),
    len([f for f in files if f.startswith('stubs/') and f not in excluded])))
regress = sorted(f for f in excluded if f.startswith('src/main/java/') and f not in old_ex)
if regress:
    print('REGRESSION: these compiled under the pom list and fail now:')
    for f in regress: print('  ', f); print('      ' + '\n      '.join(first_errors[f][:3]))
for f in sorted(excluded):
    if any(f.startswith(p) for p in shows):
        print('FAIL', f); print('    ' + '\n    '.join(e.replace('\n','\n    ') for e in first_errors[f][:4]))
if write:
    body = '<!--EXCLUDES-->\n' + ''.join('            <exclude>%s</exclude>\n' % f[len('src/main/java/'):]
                                         for f in sorted(excluded) if f.startswith('src/main/java/')) + '          '
    a = pom.index('<!--EXCLUDES-->'); b = pom.index('</excludes>')
    open('pom.xml','w').write(pom[:a] + body + pom[b:])
    print('pom.xml exclusion list written:', len([f for f in excluded if f.startswith('src/main/java/')]), 'files')
