/*
 * Parses JSON text into Property objects through one shared Jackson mapper set up once in a static
 * block. The mapper ignores unknown fields and reads empty strings and empty arrays as null
 * objects. It sends every Property target to PropertyDeserializer, which picks the concrete class
 * from the type field.
 */
package com.fr.dp.property.serializer;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.property.Property;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.json.JsonMapper;
import com.fr.third.fasterxml.jackson.databind.module.SimpleModule;

/**
 * @Description: json 反序列化
 **/
public class JsonDeserializer {

    private static final ObjectMapper mapper;

    static {
        JsonMapper.Builder builder = JsonMapper.builder();
        builder.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
                .enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT)
                .enable(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT);
        mapper = builder.build();

        SimpleModule module = new SimpleModule();
        // This registration makes any Property-typed value, including nested ones, go through
        // PropertyDeserializer.
        module.addDeserializer(Property.class, new PropertyDeserializer());
        mapper.registerModule(module);
    }

    public static Property parseToObject(String jsonString, Class<Property> clazz) {
        try {
            // Empty input returns null without parsing. Any failure while reading is rethrown as
            // JSON_PARSE_ERROR with the cause attached.
            return StringUtils.isEmpty(jsonString) ? null : mapper.readValue(jsonString, clazz);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }
}
