// Stand-in for OkGo 3 (com.lzy.okgo): the text and file parameters of a request.
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;

import okhttp3.MediaType;

public class HttpParams {
    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    public LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    /** A later value for the same key replaces the earlier one; a null value is not sent. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParamsMap.put(key, file);
        }
    }
}
