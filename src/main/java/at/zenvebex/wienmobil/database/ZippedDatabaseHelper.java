package at.zenvebex.wienmobil.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

/**
 * Manages the database, opening (the existing) and storing (from the assets
 * directory to the filesystem) it.
 */
public abstract class ZippedDatabaseHelper extends SQLiteOpenHelper {
  protected Context context;
  /**
   * Static, so every constructed helper overwrites this one shared value.
   */
  protected static String databaseDirectory;

  /**
   * Construct the DatabaseHelper object and copy the database from the
   * assets directory if it does not exist yet.
   *
   * @param context The application context.
   * @param databaseName Database name.
   * @param databaseVersion Version number of the database to be accessed.
   */
  public ZippedDatabaseHelper(Context context,
                             String databaseName, int databaseVersion) {
    super(context, databaseName, null, databaseVersion);
    this.context = context;
    // A files directory of /data/data/app/files gives /data/data/app/databases/.
    databaseDirectory =
      context.getFilesDir().getParent() + "/databases/";
    // An existing file is never replaced, even when databaseVersion changes.
    if (!databaseExists(databaseName)) {
      ensureDatabase(databaseName);
    }
  }

  /**
   * Extracts an InputStream containing a zip archive and creates
   * a ZipInputStream for the the first file in the archive.
   *
   * @param is InputStream object holding a zip archive.
   * @return A new ZipInputStream object of the first entry in
   * the input archive, or null if the archive has no entry.
   * @throws IOException if accessing the archive fails.
   */
  private ZipInputStream openZipArchive(InputStream is)
    throws IOException {
    ZipInputStream zipStream = new ZipInputStream(is);
    // Leaves the stream positioned on the first entry; any further entries are never read.
    if (zipStream.getNextEntry() == null)
      return null;
    return zipStream;
  }

  /**
   * Ensure, that the database exists, else copy a new one from the assets
   * directory.
   *
   * @param databaseName Name of the database to be accessed.
   */
  protected void ensureDatabase(String databaseName) {
    if (!databaseExists(databaseName)) {
      // Opens through the helper before copying, so it creates its database file first.
      getReadableDatabase();
      close();
      copyDatabaseFromAssets(databaseName);
    }
  }

  /**
   * Check if the given database exists in the application's
   * database directory.
   *
   * @param databaseName Name of the database to be queried.
   * @return <tt>true</tt> if the database exists
   * <tt>false</tt> if it does not exists yet.
   */
  protected boolean databaseExists(String databaseName) {
    File file;
    boolean exists = false;
    try {
      file = new File(databaseDirectory + databaseName);
      exists = file.exists();
    } catch (SQLiteException e) {
    }
    return exists;
  }

  /**
   * Copy a database to the application's data database directory from
   * the assets section.
   *
   * @param name Name of the database to be created.
   */
  public void copyDatabaseFromAssets(String name) {
    InputStream input = null;
    ZipInputStream zipStream = null;
    OutputStream output = null;

    try {
      // A name of "lines.db" reads the asset "databases/lines.db.zip".
      input = context.getAssets().open("databases/" + name + ".zip");

      File dbDir = new File(databaseDirectory);
      // mkdir creates only the last directory level.
      if (!dbDir.exists()) dbDir.mkdir();
      zipStream = openZipArchive(input);
      if (zipStream == null)
        throw new FileNotFoundException(
          "Archive is missing a SQLite database file");
      // Truncates any file already at this path.
      output = new FileOutputStream(databaseDirectory + name);
      byte[] buffer = new byte[1024];
      int read;
      // Copies up to 1024 bytes per pass until read returns -1 at the entry's end.
      while ((read = zipStream.read(buffer)) > 0) {
        output.write(buffer, 0, read);
      }
      output.flush();
      output.close();
      zipStream.close();
    } catch (FileNotFoundException e) {
      new File(databaseDirectory + name).delete();
      throw new RuntimeException(e);
    } catch (IOException e) {
      new File(databaseDirectory + name).delete();
      throw new RuntimeException(e);
    } finally {
      closeQuietly(output);
      closeQuietly(zipStream);
      closeQuietly(input);
    }
  }

  private static void closeQuietly(Closeable closeable) {
    if (closeable == null) return;
    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }

  /**
   * The schema comes from the copied file, so nothing is created here.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  /**
   * Version changes leave the existing file as it is.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
