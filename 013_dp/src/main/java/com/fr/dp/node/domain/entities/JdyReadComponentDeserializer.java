/*
 * Jackson deserializer that rebuilds a JdyReadNode from a JSON tree field by field. Each field is
 * turned back into JSON text with String.valueOf and parsed again into the target type. The filter
 * is accepted either as a JSON object or as a string that holds the object's JSON.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.sample.Sample;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class JdyReadComponentDeserializer extends StdDeserializer<JdyReadNode> {

    /**
     * No-argument constructor so Jackson can create the deserializer reflectively. It passes null
     * as the handled type.
     */
    public JdyReadComponentDeserializer() {
        this(null);
    }

    public JdyReadComponentDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public JdyReadNode deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        JdyReadNode jdyReadDataFlowComponent = new JdyReadNode();
        // The whole object is read into a tree first, so the fields can be read by key in any
        // order.
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        // String.valueOf gives the node's JSON text, for example "abc" with its quotes, and
        // parsing that as a String gives back abc. A missing key becomes the text null before
        // parsing.
        jdyReadDataFlowComponent.setId(JsonUtil.parseToObject(String.valueOf(node.get("id")), String.class));
        jdyReadDataFlowComponent.setName(JsonUtil.parseToObject(String.valueOf(node.get("name")), String.class));
        jdyReadDataFlowComponent.setNote(JsonUtil.parseToObject(String.valueOf(node.get("note")), String.class));
        jdyReadDataFlowComponent.setFromDatasourceType(JsonUtil.parseToObject(String.valueOf(node.get("fromDatasourceType")), String.class));
        jdyReadDataFlowComponent.setConnectionName(JsonUtil.parseToObject(String.valueOf(node.get("connectionName")), String.class));
        jdyReadDataFlowComponent.setAppId(JsonUtil.parseToObject(String.valueOf(node.get("appId")), String.class));
        jdyReadDataFlowComponent.setEntryId(JsonUtil.parseToObject(String.valueOf(node.get("entryId")), String.class));
        // For example, {"a":1} parses directly, while "{\"a\":1}" fails as a Map, is unwrapped to
        // its string content, and is then parsed again.
        Map filter ;
        try{
            //过滤条件是一个map
            filter = JsonUtil.parseToObject(String.valueOf(node.get("filter")),Map.class);
        } catch (Exception e) {
            //过滤条件是把一个map转成json之后的字符串
            filter = JsonUtil.parseToObject(JsonUtil.parseToObject(String.valueOf(node.get("filter")),String.class),Map.class);
        }
        // The TypeReference keeps the element type, so the list holds Sample objects rather than
        // plain maps.
        jdyReadDataFlowComponent.setSamples(JsonUtil.parseToObject(String.valueOf(node.get("samples")), new TypeReference<List<Sample>>() {
        }));
        jdyReadDataFlowComponent.setFilter(filter);
        return jdyReadDataFlowComponent;
    }
}
