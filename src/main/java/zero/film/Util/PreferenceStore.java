/*
 * Thin wrapper over one private SharedPreferences file that returns defaults for missing keys and
 * writes each change with commit, which stores it on the calling thread before returning.
 */
package zero.film.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    Context context;
    SharedPreferences prefs;
    /**
     * One editor per instance, reused by every put and remove.
     */
    SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        this.context = context;
        // Every instance shares the same "vf_tv" file.
        prefs = context.getSharedPreferences("vf_tv",Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getString(String key) {
        // A missing key gives an empty string rather than null.
        if(prefs.contains(key))
            return prefs.getString(key, null);
        else
            return "";
    }

    public void remove(String key) {
        if(prefs.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

    public void putBoolean(String key,Boolean value) {
            editor.putBoolean(key, value);
            editor.commit();
    }

    public void putInt(String key,int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key,String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Missing keys read as true here but as 0 from getInt.
     */
    public boolean getBoolean(String key) {
       return prefs.getBoolean(key, true);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }
}
