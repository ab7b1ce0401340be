/*
 * Shared Gson wrapper that builds a fresh Gson with UPPER_CAMEL_CASE naming on every call, so
 * output keys are capitalised field names.
 */
package com.tornero.peopledeputies.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import java.io.StringReader;
import java.lang.reflect.Type;

public class JsonHelper<T> {
    private static class JsonHelperHolder {
        private static final JsonHelper INSTANCE = new JsonHelper();
    }

    public static JsonHelper getInstance() {
        return JsonHelperHolder.INSTANCE;
    }

    private JsonHelper() {
    }

    public String toJson(T object) {
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().toJson(object);
    }

    /**
     * The method's own T hides the class's T, so the result type is inferred at the call site; a
     * null string gives null.
     */
    public <T> T fromJson(String str, Type type) {
        if (str == null) {
            return null;
        }
        StringReader in = new StringReader(str);
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create().fromJson(in, type);
    }
}
