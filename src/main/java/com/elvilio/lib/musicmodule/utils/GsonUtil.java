package com.elvilio.lib.musicmodule.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {
    /**
     * 支持解析 List 与对象，解析失败时返回 null
     *
     * 如 new TypeToken<List<String>(){}.getType()
     * 或 class1, class2, class3...
     */
    public static <T> T parse(String json, Type type) {
        T obj = null;
        try {
            Gson gson = new Gson();
            obj = gson.fromJson(json, type);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
