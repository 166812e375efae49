package com.fr.dp.integration.core.serialization;

import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Message keys are JSON maps of strings (table id, serialization format code...).
 */
public class RecordKeySerializer {

    private RecordKeySerializer() {
    }

    public static byte[] serializeKey(Map<String, String> key) {
        return JsonUtil.toByteArray(key);
    }

    /**
     * An empty or missing key gives an empty map.
     */
    public static Map<String, String> deserializeKey(byte[] key) {
        if (key == null || key.length == 0) {
            return new HashMap<>();
        }
        return JsonUtil.parseToObject(new String(key, StandardCharsets.UTF_8), new TypeReference<Map<String, String>>() {
        });
    }
}
