package com.fr.dp.util;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.DeserializationFeature;
import com.fr.third.fasterxml.jackson.databind.JavaType;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.JsonDeserializer;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.SerializationFeature;
import com.fr.third.fasterxml.jackson.databind.module.SimpleModule;
import com.fr.third.jayway.jsonpath.JsonPath;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * JSON reading and writing through one shared mapper. Unknown properties are ignored. Failures are
 * thrown as FineDPException.
 */
public class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private static final ObjectMapper STRICT_READER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_TRAILING_TOKENS, true);

    private JsonUtil() {
    }

    /**
     * Adds a deserializer for a type to the shared mapper.
     */
    public static <T> void registerDeserializer(Class<T> clazz, JsonDeserializer<? extends T> deserializer) {
        SimpleModule module = new SimpleModule(clazz.getName() + "Deserializer");
        module.addDeserializer(clazz, deserializer);
        MAPPER.registerModule(module);
    }

    public static String toJsonString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    public static byte[] toByteArray(Object object) {
        try {
            return MAPPER.writeValueAsBytes(object);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    public static void writeToOutputStream(OutputStream outputStream, Object object) {
        try {
            MAPPER.writeValue(outputStream, object);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    public static <T> T parseToObject(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    public static <T> T parseToObject(String json, TypeReference<T> type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    public static <T> T parseToObject(String json, JavaType type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    public static <T> T parseToObject(byte[] json, TypeReference<T> type) {
        if (json == null || json.length == 0) {
            return null;
        }
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    public static <T> T parseToObject(byte[] json, Class<T> clazz) {
        if (json == null || json.length == 0) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clazz);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    public static <T> T readFromInputStream(InputStream inputStream, Class<T> clazz) {
        try {
            return MAPPER.readValue(inputStream, clazz);
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    /**
     * Reads a JSON array; elements keep their JSON types (maps, lists, strings, numbers).
     */
    public static <T> List<T> parseToList(String json) {
        return parseToObject(json, new TypeReference<List<T>>() {
        });
    }

    public static <T> List<T> parseToList(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return parseToObject(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
    }

    public static Map<String, Object> toMap(String json) {
        return parseToObject(json, new TypeReference<Map<String, Object>>() {
        });
    }

    /**
     * The object's JSON properties as a map.
     */
    public static Map<String, Object> objectToMap(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return MAPPER.convertValue(object, new TypeReference<Map<String, Object>>() {
            });
        } catch (Exception e) {
            throw FineDPException.asException(CommonErrorCode.JSON_PARSE_ERROR, e);
        }
    }

    /**
     * Converts a value (map, list, bean) into the given type through its JSON form.
     */
    static <T> T convert(Object value, Class<T> clazz) {
        return MAPPER.convertValue(value, clazz);
    }

    /**
     * Selects a value from a JSON text with a JsonPath expression.
     */
    public static Object readFromJson(String json, String jsonPath) {
        return JsonPath.read(json, jsonPath);
    }

    public static boolean valid(String json) {
        if (json == null) {
            return false;
        }
        try {
            JsonNode node = STRICT_READER.readTree(json);
            return node != null && !node.isMissingNode();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Throws when the text is not valid JSON.
     */
    public static void check(String json) {
        if (!valid(json)) {
            throw FineDPException.asException(CommonErrorCode.JSON_FORMAT_ERROR);
        }
    }
}
