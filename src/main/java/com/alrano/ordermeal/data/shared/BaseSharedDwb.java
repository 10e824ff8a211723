/*
 * Base for the preference classes. One static NAME, shared by every subclass, names the file. The
 * put helpers write one key and commit at once; the get helpers read one key with a fixed default.
 * Subclasses hide getSharedPreferences and getEditor with versions that set NAME first. The
 * helpers here always call this class's own versions, so they hit the file last named by any
 * subclass accessor or setNAME. Calling, for example, LoginShared.getEditor(context) just before a
 * helper is what chooses the file.
 */
package com.alrano.ordermeal.data.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences基类
 */
public class BaseSharedDwb {

    /**
     * NAME为表名
     */
    public static String NAME = "";

    /**
     * Uses NAME unchanged. With the initial empty NAME it opens the file named by the empty
     * string.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences(NAME,
                Context.MODE_PRIVATE).edit();
    }

    /**
     * Returns the commit result, which is false when the write to storage fails.
     */
    public static boolean put(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean put(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean put(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean put(Context context, String key, float value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * The defaults are "", 0, false and 0f, so a stored zero or false cannot be told apart from a
     * missing key.
     */
    public static String getString(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return getSharedPreferences(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return getSharedPreferences(context).getBoolean(key, false);
    }

    public static float getFloat(Context context, String key) {
        return getSharedPreferences(context).getFloat(key, 0f);
    }

    public static String getNAME() {
        return NAME;
    }

    /**
     * Changes the file name for every subclass, because they all share this one static field.
     */
    public static void setNAME(String NAME) {
        BaseSharedDwb.NAME = NAME;
    }

}
