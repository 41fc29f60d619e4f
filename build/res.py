import os, re, shutil, subprocess, sys, zipfile
T = sys.argv[1] if len(sys.argv) > 1 else 'target'
out = T + '/res'
shutil.rmtree(out, ignore_errors=True)
aar = T + '/aar-x'
for f in os.listdir(T + '/aar'):
    z = zipfile.ZipFile(os.path.join(T, 'aar', f))
    z.extractall(os.path.join(aar, f[:-4]))
    if 'classes.jar' in z.namelist():
        zipfile.ZipFile(os.path.join(aar, f[:-4], 'classes.jar')).extractall(T + '/classes')
dump = subprocess.run(['aapt', 'dump', 'resources', '/usr/share/android-framework-res/framework-res.apk'], capture_output=True, text=True).stdout
known = set(re.findall(r'android:attr/(\w+)', dump))
def unknown(m):
    return m.group(1) not in known
dirs, pkgs = [], []
for lib in sorted(os.listdir(aar)):
    res = os.path.join(aar, lib, 'res')
    pkgs.append(re.search(r'package="([^"]+)"', open(os.path.join(aar, lib, 'AndroidManifest.xml')).read()).group(1))
    if not os.path.isdir(res):
        continue
    for d in os.listdir(res):
        if re.search(r'-v3\d', d):
            continue
        os.makedirs(os.path.join(out, lib, d))
        for f in os.listdir(os.path.join(res, d)):
            t = open(os.path.join(res, d, f), 'rb').read()
            if d.startswith('values') and f.endswith('.xml'):
                s = re.sub(r'<!--.*?-->', '', t.decode(), flags=re.S)
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<macro\b.*?</macro>', '', s, flags=re.S)
                s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
                s = re.sub(r'<attr name="android:(\w+)"\s*/>', lambda m: '' if unknown(m) else m.group(0), s)
                s = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>', lambda m: '' if unknown(m) else m.group(0), s, flags=re.S)
                def dedupe(m):
                    seen, keep = set(), []
                    for a in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
                        n = re.search(r'name="([^"]+)"', a.group(0)).group(1)
                        if n not in seen:
                            seen.add(n); keep.append(a.group(0))
                    return m.group(1) + ''.join(keep) + m.group(3)
                t = re.sub(r'(<declare-styleable\b[^>]*[^/]>)(.*?)(</declare-styleable>)', dedupe, s, flags=re.S).encode()
            elif f.endswith('.xml'):
                t = re.sub(r'\sandroid:(\w+)="[^"]*"', lambda m: '' if unknown(m) else m.group(0), t.decode()).encode()
                t = t.replace(b'"@id/', b'"@+id/')
            open(os.path.join(out, lib, d, f), 'wb').write(t)
    if os.path.isdir(os.path.join(out, lib)):
        dirs += ['-S', os.path.join(out, lib)]
os.makedirs(T + '/generated-sources/r', exist_ok=True)
subprocess.run(['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res', '-A', 'src/main/assets', *dirs,
                '--extra-packages', ':'.join(pkgs + ['ru.telvolin.push', 'ru.telvolin.sso']), '-I', '/usr/share/android-framework-res/framework-res.apk',
                '-J', T + '/generated-sources/r', '-F', T + '/resources.ap_'], check=True)
