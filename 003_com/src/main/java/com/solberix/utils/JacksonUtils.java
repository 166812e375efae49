/*
 * Converts objects to and from JSON through one shared ObjectMapper, configured once in the static
 * block, plus two writers taken from it for compact and pretty output. The plain methods propagate
 * Jackson's exceptions. The WithoutException variants log the failure and return "" when
 * serializing or null when parsing. Every parse method returns null for a null input before
 * touching the mapper, so the WithoutException parsers give null both for null input and for bad
 * JSON.
 */
package com.solberix.utils;

import com.fr.log.FineLoggerFactory;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.jetbrains.annotations.Nullable;

public class JacksonUtils {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final ObjectWriter WRITER;
    private static final ObjectWriter PRETTY_WRITER;

    static {
        // Configuration runs before the writers are created, because an ObjectWriter keeps the
        // mapper settings in force when it is made. This line lets the parser accept comments
        // inside the JSON text.
        MAPPER.configure(JsonParser.Feature.ALLOW_COMMENTS, true);
        // Unknown JSON fields are skipped instead of failing the whole parse.
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // Properties whose value is null are left out of the output, e.g. an object with a = 1 and
        // b = null writes {"a":1}.
        MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        WRITER = MAPPER.writer();
        PRETTY_WRITER = MAPPER.writerWithDefaultPrettyPrinter();
    }

    public static String toJson(Object o) throws JsonProcessingException {
        return WRITER.writeValueAsString(o);
    }

    public static String toPrettyJson(Object o) throws JsonProcessingException {
        return PRETTY_WRITER.writeValueAsString(o);
    }

    /**
     * @param json  要解析的字符串
     * @param type  类型
     * @param <T>   类型
     * @return 解析后的对象，如果json为null，则返回null
     * @throws JsonProcessingException ignore
     */
    @Nullable
    public static <T> T fromJson(String json, Class<T> type) throws JsonProcessingException {
        if (json == null) {
            return null;
        }

        return MAPPER.readValue(json, type);
    }

    @Nullable
    public static <T> T fromJson(String json, TypeReference<T> typeRef) throws JsonProcessingException {
        if (json == null) {
            return null;
        }

        return MAPPER.readValue(json, typeRef);
    }

    @Nullable
    public static <T> T fromJson(byte[] json, Class<T> type) throws IOException {
        if (json == null) {
            return null;
        }

        return MAPPER.readValue(json, type);
    }

    @Nullable
    public static <T> T fromJson(InputStream src, Class<T> valueType) throws IOException {
        if (src == null) {
            return null;
        }

        return MAPPER.readValue(src, valueType);
    }

    @Nullable
    public static <T> T fromJson(Reader src, Class<T> valueType) throws IOException {
        if (src == null) {
            return null;
        }

        return MAPPER.readValue(src, valueType);
    }

    /**
     * A serialization failure yields "" rather than null; a null argument serializes to the text
     * null.
     */
    public static String toJsonWithoutException(Object o) {
        try {
            return WRITER.writeValueAsString(o);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("object to json failed", e);
        }

        return "";
    }

    public static String toPrettyJsonWithoutException(Object o) {
        try {
            return PRETTY_WRITER.writeValueAsString(o);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("object to pretty json failed", e);
        }

        return "";
    }

    /**
     * Returns null both for a null input and for JSON that fails to parse.
     */
    @Nullable
    public static <T> T fromJsonWithoutException(String json, Class<T> type) {
        if (json == null) {
            return null;
        }

        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("json to object failed", e);
        }

        return null;
    }

    @Nullable
    public static <T> T fromJsonWithoutException(String json, TypeReference<T> typeRef) {
        if (json == null) {
            return null;
        }

        try {
            return MAPPER.readValue(json, typeRef);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("json to object failed", e);
        }

        return null;
    }

    @Nullable
    public static <T> T fromJsonWithoutException(InputStream src, Class<T> valueType) {
        if (src == null) {
            return null;
        }

        try {
            return MAPPER.readValue(src, valueType);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("input stream to object failed", e);
        }
        return null;
    }

    @Nullable
    public static <T> T fromJsonWithoutException(byte[] json, Class<T> valueType) {
        if (json == null) {
            return null;
        }

        try {
            return MAPPER.readValue(json, valueType);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("input stream to object failed", e);
        }
        return null;
    }

    @Nullable
    public static <T> T fromJsonWithoutException(Reader src, Class<T> valueType) {
        if (src == null) {
            return null;
        }
        try {
            return MAPPER.readValue(src, valueType);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("input stream to object failed", e);
        }
        return null;
    }
}
