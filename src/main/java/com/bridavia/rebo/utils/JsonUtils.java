/*
 * Turns a JSON string into an object of the given class using the shared Gson. When parsing
 * throws, it reports and prints the exception and returns null.
 */
package com.bridavia.rebo.utils;

import analytics.UmengManager;
import json.GsonProvider;

public class JsonUtils {


    public static <T> T parseJson(String response, Class<T> clazz) {
        T jsonResult = null;

        try {
            jsonResult = GsonProvider.getInstance().getGson().fromJson(response, clazz);
        } catch (Exception e) {
            UmengManager.getInstance().reportException("exception bu not crash", e);
            e.printStackTrace();
        }
        return jsonResult;
    }
}
