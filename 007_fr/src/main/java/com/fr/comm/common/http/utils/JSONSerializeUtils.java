/*
 * Converts call arguments and results between objects and JSON through one shared ObjectMapper.
 * The mapper writes class names into the JSON for non-final types and reads them back, subject to
 * a type validator.
 */
package com.fr.comm.common.http.utils;

import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.Module;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;
import com.fr.third.fasterxml.jackson.databind.jsontype.PolymorphicTypeValidator;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * 远程调用中对象与JSON的转换。JSON带类型信息，只接受平台和JDK的类型。
 */
public class JSONSerializeUtils {

    /**
     * Polymorphic subtypes are accepted only when their class name is com.fr. followed by anything
     * not starting with third., when it starts with java., or when the type is an array. Any other
     * named type is refused when reading.
     */
    private static final PolymorphicTypeValidator VALIDATOR = BasicPolymorphicTypeValidator.builder()
            .allowIfSubType(Pattern.compile("com\\.fr\\.(?!third\\.).*"))
            .allowIfSubType("java.")
            .allowIfSubTypeIsArray()
            .build();

    /**
     * Unknown JSON properties are ignored. NON_FINAL default typing stores the type id as a
     * property of each non-final value.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .activateDefaultTyping(VALIDATOR, ObjectMapper.DefaultTyping.NON_FINAL, JsonTypeInfo.As.PROPERTY);

    private JSONSerializeUtils() {
    }

    /**
     * Adds serializers, for example for types without a bean form.
     */
    public static synchronized void registerSerializerModule(Module module) {
        // Registration is synchronized and alters the shared mapper that every later serialize and
        // deserialize call uses.
        MAPPER.registerModule(module);
    }

    public static String serialize(Object value) throws IOException {
        return MAPPER.writeValueAsString(value);
    }

    public static <T> T deserialize(String json, Class<T> type) throws IOException {
        return MAPPER.readValue(json, type);
    }
}
