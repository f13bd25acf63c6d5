package com.common.text.helper;

import android.content.Context;

import app.blur.AppPrefs;

/**
 * Saves a text value into a named preferences file of the app.
 */
public class EditTextHelper {

    public static void save(String prefName, String key, String value) {
        AppPrefs.context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
