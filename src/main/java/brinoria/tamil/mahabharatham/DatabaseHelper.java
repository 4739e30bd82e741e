/*
 * Gives read-only SQL access to a database bundled in assets: createDataBase copies it into the
 * databases folder on first use, and query opens that copy on demand and runs raw SQL against it.
 * One SQLiteDatabase handle is kept per instance and shared by all queries until close. The
 * expected order is createDataBase, then query (openDataBase is optional), then close; opening
 * read-only never creates the file, so the copy must exist first.
 */
package brinoria.tamil.mahabharatham;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bundled database: assets/mahabharatham.db, copied to mahabharatham.db in the app's
 * databases folder and read from there.
 */
public class DatabaseHelper {
    private static final String DB_NAME = "mahabharatham.db";

    private final Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        this.context = context;
    }

    /**
     * Copies the bundled database into the databases folder unless it is there already.
     */
    public void createDataBase() throws IOException {
        // Only existence is checked, so a copy already on the device is kept even when the asset
        // differs; copyDataBase overwrites unconditionally.
        if (!context.getDatabasePath(DB_NAME).exists()) {
            copyDataBase();
        }
    }

    /**
     * Copies the bundled database over the one in the databases folder.
     */
    public void copyDataBase() throws IOException {
        File file = context.getDatabasePath(DB_NAME);
        // On a fresh install the databases folder may not exist yet, and FileOutputStream cannot
        // create missing parent folders.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DB_NAME);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Writes only the n bytes each read returned, so the last, shorter chunk is not padded
            // with stale buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    public void openDataBase() throws SQLException {
        database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
    }

    public Cursor query(String sql) {
        // Lazily opens on the first query, so callers may skip openDataBase.
        if (database == null) {
            openDataBase();
        }
        // The caller owns the returned Cursor and must close it; close() here closes only the
        // database.
        return database.rawQuery(sql, null);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
