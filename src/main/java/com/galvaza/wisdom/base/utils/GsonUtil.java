/*
 * Parses JSON text into an instance of the given class with one shared Gson; jsonToBean only
 * forwards to fromJson.
 */
package com.galvaza.wisdom.base.utils;

import com.google.gson.Gson;

/**
 * JSON 解析工具；JsonSyntaxException reaches the caller.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}
