package org.jalnelia.common.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Utility class to set different data types to preferences.
 */
public class PreferenceUtil {
    /**
     * @param context context of the app
     * @param namespace the namespace for storing the value
     * @param key the key to store the value
     * @param value the value to store
     */
    public static void setValue(final Context context, final String namespace, final String key, final String value) {
        // Each namespace is a separate private preferences file. The same key in different
        // namespaces holds different values.
        SharedPreferences preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        // This replaces any existing value under the key, whatever its type.
        editor.putString(key, value);
        // commit writes synchronously on the calling thread. Its boolean result is ignored, so a
        // failed write goes unnoticed.
        editor.commit();
    }

    /**
     * @param context context of the app
     * @param namespace the namespace for retrieving the value
     * @param key the key to retrieve the value
     * @param defaultValue to return if the key cannot be found
     * @return the value for the given key, or defaultValue if the key cannot be found
     */
    public static String getValue(final Context context, final String namespace, final String key, final String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);

        // If the key holds a non-string value, getString throws ClassCastException. A key must be
        // read with the same type it was written with.
        return preferences.getString(key, defaultValue);
    }

    /**
     * @param context context of the app
     * @param namespace the namespace for storing the value
     * @param key the key to store the value
     * @param value the value to store
     */
    public static void setValue(final Context context, final String namespace, final String key, final int value) {
        SharedPreferences preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        // Int and long are stored distinctly. A value written with this overload must be read with
        // the int getter, because getLong on it throws ClassCastException.
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * @param context context of the app
     * @param namespace the namespace for retrieving the value
     * @param key the key to retrieve the value
     * @param defaultValue to return if the key cannot be found
     * @return the value for the given key, or defaultValue if the key cannot be found
     */
    public static int getValue(final Context context, final String namespace, final String key, final int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);

        return preferences.getInt(key, defaultValue);
    }

    /**
     * @param context context of the app
     * @param namespace the namespace for storing the value
     * @param key the key to store the value
     * @param value the value to store
     */
    public static void setValue(final Context context, final String namespace, final String key, final long value) {
        SharedPreferences preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        // Overload resolution picks the int version for an int literal. setValue(ctx, ns, key, 5)
        // stores an int, so pass 5L to store a long.
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * @param context context of the app
     * @param namespace the namespace for retrieving the value
     * @param key the key to retrieve the value
     * @param defaultValue to return if the key cannot be found
     * @return the value for the given key, or defaultValue if the key cannot be found
     */
    public static long getValue(final Context context, final String namespace, final String key, final long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);

        return preferences.getLong(key, defaultValue);
    }

    /**
     * @param context context of the app
     * @param namespace the namespace for storing the value
     * @param key the key to store the value
     * @param value the value to store
     */
    public static void setValue(final Context context, final String namespace, final String key, final boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * @param context context of the app
     * @param namespace the namespace for retrieving the value
     * @param key the key to retrieve the value
     * @param defaultValue to return if the key cannot be found
     * @return the value for the given key, or defaultValue if the key cannot be found
     */
    public static boolean getValue(final Context context, final String namespace, final String key, final boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);

        // Keys that were never written return defaultValue, and so do keys that were removed.
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * @param context context of the app
     * @param namespace the namespace for removing the value
     * @param key the key to remove the value
     */
    public static void removeValue(final Context context, final String namespace, final String key) {
        SharedPreferences preferences = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.remove(key);
        // Removing an absent key does nothing. Later reads return their default.
        editor.commit();
    }
}
