#!/bin/sh
# Builds the bundled databases (src/main/assets/databases/*.db.zip) from src/main/sql/*.sql.
# Each zip holds one entry, the SQLite file, as ZippedDatabaseHelper expects.
set -e
cd "$(dirname "$0")"
python3 - <<'PY'
import os, sqlite3, tempfile, zipfile
out = 'src/main/assets/databases'
os.makedirs(out, exist_ok=True)
for sql, name in (('locationdata.sql', 'wienmobile_locationdata.db'),
                  ('wienerlinien.sql', 'wienmobile_wienerlinien_data.db')):
    tmp = os.path.join(tempfile.mkdtemp(), name)
    db = sqlite3.connect(tmp)
    with open(os.path.join('src/main/sql', sql), encoding='utf-8') as f:
        db.executescript(f.read())
    db.commit()
    db.execute('VACUUM')
    db.close()
    entry = zipfile.ZipInfo(name, date_time=(2014, 1, 1, 0, 0, 0))  # fixed, so rebuilds are identical
    entry.compress_type = zipfile.ZIP_DEFLATED
    with zipfile.ZipFile(os.path.join(out, name + '.zip'), 'w') as z, open(tmp, 'rb') as f:
        z.writestr(entry, f.read())
    os.remove(tmp)
    os.rmdir(os.path.dirname(tmp))
    print('built', os.path.join(out, name + '.zip'))
PY
