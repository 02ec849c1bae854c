/*
 * Converts objects to JSON text and back through one lazily created, shared Gson instance. Every
 * method calls Init first, and a null object or null or empty text gives null instead of reaching
 * Gson.
 */
package com.xc.middleware.kit;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonKit {
    private static Gson m_gson;
    /**
     * Creates the shared Gson on first use, so callers never need to call this before converting.
     */
    public static void Init() {
        if (m_gson == null)
            m_gson = new Gson();
    }
    public  static  String ToJson(Object ts){
        Init();
        if(ts != null)
            return m_gson.toJson(ts);
        else
            return null;
    }
    public  static Object ToObject(String json, Type type){
        Init();
        if (json != null && json.length() > 0) {
            return m_gson.fromJson(json,type);
        }
        else
            return null;
    }
    /**
     * The explicit type lets Gson serialize generic objects whose runtime class alone would lose
     * type details.
     */
    public  static String ToJson(Object ts, Type type) {
        Init();
        if (ts != null) {
            return m_gson.toJson(ts,type);
        } else {
            return null;
        }
    }
    public  static <T> T ToObject(String json,Class<T> tClass){
        Init();
        if (json != null && json.length() > 0) {
            return m_gson.fromJson(json, tClass);
        }
        else
            return null;
    }
}
