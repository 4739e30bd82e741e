/*
 * Reads and writes single keys in one private SharedPreferences file. Each method reopens that
 * file by the same name and, for writes, commits synchronously before returning. Missing keys read
 * as 0 for ints and an empty string for strings.
 */
package brinoria.tamil.mahabharatham;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * Both fields are reassigned at the start of every method, so no state carries from one call
     * to the next.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs;

    public int getInt2(Context con, String key) {
        prefs = con.getSharedPreferences(
                "", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public String getString2(Context con, String key) {
        prefs = con.getSharedPreferences(
                "", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public boolean putInt2(Context con, String key, int value) {
        prefs = con.getSharedPreferences(
                "", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes to storage before returning, so a read made right after this call sees the
        // value.
        editor.commit();
        return false;
    }

    public void putString2(Context con, String key, String value) {
        prefs = con.getSharedPreferences(
                "", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void remove2(Context con, String key) {
        prefs = con.getSharedPreferences(
                "", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Same effect as remove2: the key is deleted and the change committed.
     */
    public void removeEntry(Context con, String key) {
        prefs = con.getSharedPreferences(
                "", Context.MODE_PRIVATE);

        editor = prefs.edit();
        editor.remove(key);
        editor.commit();

    }
}
