package io.git.zjoker.gj_diary.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * Gson conversions: objects to JSON text and back, and deep copies through a JSON tree. Fields
 * marked LocalOnly are left out both ways.
 */
public class JsonUtils {
    private static final ExclusionStrategy LOCAL_ONLY = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(LocalOnly.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    };
    private static final Gson gson = new GsonBuilder().setExclusionStrategies(LOCAL_ONLY).create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null or malformed text gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A detached copy of the object's fields as a JSON tree; cast turns it into any class with
     * matching fields.
     */
    public static Object copy(Object object) {
        return gson.toJsonTree(object);
    }

    public static <T> T cast(Object object, Class<T> type) {
        JsonElement tree = object instanceof JsonElement ? (JsonElement) object : gson.toJsonTree(object);
        return gson.fromJson(tree, type);
    }
}
