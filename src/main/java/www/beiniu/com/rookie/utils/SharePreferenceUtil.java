/*
 * Wraps one named SharedPreferences file, and each getInstance call builds a new wrapper.
 * putString calls share one lazily created editor until commit writes them synchronously and drops
 * it. Values read with getString change only after that commit.
 */
package www.beiniu.com.rookie.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, with chained edits that are saved by commit().
 */
public class SharePreferenceUtil {
    private final SharedPreferences sp;
    private SharedPreferences.Editor editor;

    private SharePreferenceUtil(Context context, String name, int mode) {
        sp = context.getSharedPreferences(name, mode);
    }

    public static SharePreferenceUtil getInstance(Context context, String name, int mode) {
        return new SharePreferenceUtil(context, name, mode);
    }

    public SharePreferenceUtil putString(String key, String value) {
        if (editor == null) {
            editor = sp.edit();
        }
        editor.putString(key, value);
        return this;
    }

    public boolean commit() {
        // With no pending edits there is nothing to write, so the result is true.
        boolean saved = editor == null || editor.commit();
        editor = null;
        return saved;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * Removes every value and saves at once.
     */
    public void clear() {
        editor = null;
        sp.edit().clear().commit();
    }
}
