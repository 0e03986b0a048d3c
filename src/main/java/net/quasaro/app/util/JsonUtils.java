/*
 * Thin wrappers over fastjson: toBean parses object text into a bean and toList parses array text
 * into a list. Parse errors propagate, so callers wrap them in try/catch.
 */
package net.quasaro.app.util;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * fastjson maps JSON keys to the beans' setter names. A String field given a JSON object or
 * array receives its compact text.
 */
public class JsonUtils {

    public static <T> T toBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }
}
