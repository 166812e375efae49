/*
 * Picks the concrete LineageResource class from a JSON object's resourceType field. It reads the
 * whole object as a tree, looks the type up in a static registry, then re-parses the same JSON
 * into the registered class. The static block registers DB_TABLE; registerType can add more.
 */
package com.fr.dp.lineage.util.serializer;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.domain.valueobject.LineageResource;
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;
import com.fr.dp.lineage.exception.LineageErrorCode;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.fasterxml.jackson.core.JacksonException;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonDeserializer;
import com.fr.third.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LineageResourceDeserializer extends JsonDeserializer<LineageResource> {

    /**
     * Maps each resourceType string to its class; a concurrent map, so registrations from other
     * threads can run alongside lookups.
     */
    private static final Map<String, Class<? extends LineageResource>> RESOURCE_TYPES = new ConcurrentHashMap<>();

    static {
        //表
        registerType("DB_TABLE", TableResourceVO.class);
    }


    @Override
    public LineageResource deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JacksonException {
        ObjectNode node = jsonParser.readValueAsTree();
        // Reading the object as a tree first lets the discriminator be inspected before the target
        // class is chosen.
        String type = node.get("resourceType").asText();
        // An empty or unregistered type fails with UNREGISTER_RESOURCE_TYPE_ERROR rather than
        // falling back to a default class.
        if (StringUtils.isEmpty(type) || !RESOURCE_TYPES.containsKey(type)) {
            throw FineDPException.asException(LineageErrorCode.UNREGISTER_RESOURCE_TYPE_ERROR,
                    String.format("unknown resource type %s", type));
        }
        // The tree is turned back into text and parsed again, so {"resourceType":"DB_TABLE",...}
        // becomes a TableResourceVO.
        return JsonUtil.parseToObject(node.toString(), RESOURCE_TYPES.get(type));
    }

    /**
     * Registering an existing type replaces its class, so the last registration wins.
     */
    public static void registerType(String type, Class<? extends LineageResource> typeClass) {
        RESOURCE_TYPES.put(type, typeClass);
    }

}
