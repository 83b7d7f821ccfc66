package com.zalnovio.sdk.util.fastjson;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FastJsonUtils {

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * Always an ArrayList (callers cast to it).
     */
    public static <T> List<T> toList(String json, Class<T> clazz) {
        return new ArrayList<>(JSON.parseArray(json, clazz));
    }

    /**
     * A JSONObject: numbers come back as Integer/Long/BigDecimal, objects as nested maps.
     */
    public static Map<String, Object> toMap(String json) {
        return JSON.parseObject(json);
    }
}
