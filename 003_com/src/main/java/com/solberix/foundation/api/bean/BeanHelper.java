/*
 * Builds Jackson ObjectMappers that ignore unknown JSON properties. It also compares a bean with a
 * JSON string by round-tripping both through the same mapper.
 */
package com.solberix.foundation.api.bean;

import com.fr.json.JSONObject;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;
import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class BeanHelper {

    /**
     * 反序列化的时候,如果bean中没有property，则忽略该field
     */
    public static ObjectMapper normalMapper() {
        // A new mapper is built on each call, so callers never share configuration.
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }

    /**
     * Same as normalMapper, but null properties are left out when writing.
     */
    public static ObjectMapper excludeNullMapper() {
        return new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     *  检测JSON和bean是否相同
     */
    public static <T> boolean isJsonEquals(T bean, String jsonStr, Class<T> clazz) throws IOException {
        ObjectMapper objectMapper = normalMapper();
        // The string is read into clazz and written back, so properties the type lacks are dropped
        // and both sides reach the JSONObject comparison in the same shape. An extra key in
        // jsonStr therefore does not make the result false.
        JSONObject strJsonObject = new JSONObject(objectMapper.writeValueAsString(objectMapper.readValue(jsonStr, clazz)));
        JSONObject beanJsonObject = new JSONObject(objectMapper.writeValueAsString(bean));
        return strJsonObject.equals(beanJsonObject);
    }
}
