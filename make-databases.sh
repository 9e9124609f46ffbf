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
    with zipfile.ZipFile(os.path.join(out, name + '.zip'), 'w', zipfile.ZIP_DEFLATED) as z:
        z.write(tmp, name)
    os.remove(tmp)
    print('built', os.path.join(out, name + '.zip'))
PY
