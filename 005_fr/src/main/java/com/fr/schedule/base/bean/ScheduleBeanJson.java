package com.fr.schedule.base.bean;

import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON text of the bean parts that a schedule row keeps in a single column.
 */
public final class ScheduleBeanJson {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private ScheduleBeanJson() {
    }

    /**
     * @return the JSON text, null for null
     */
    public static String write(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return MAPPER.writeValueAsString(value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * @return the value read from the text, null for empty text
     */
    public static <T> T read(String text, Class<T> type) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return MAPPER.readValue(text, type);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static <T> T read(String text, TypeReference<T> type) {
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return MAPPER.readValue(text, type);
        } catch (Exception e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
