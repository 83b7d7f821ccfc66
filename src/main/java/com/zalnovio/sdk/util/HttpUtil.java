package com.zalnovio.sdk.util;

import java.util.Map;
import java.util.TreeMap;

public class HttpUtil {

    /**
     * The string a request is signed over: every parameter except "sign" as key=value, keys in
     * ascending order, joined with '&'. Sorting here makes a sorted and an unsorted map sign the
     * same.
     */
    public static String getParamStr(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
