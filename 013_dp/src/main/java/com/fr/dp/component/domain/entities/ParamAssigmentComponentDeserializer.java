/*
 * Builds a ParamAssignmentComponent from a JSON tree, field by field. The reader and output nodes
 * are turned from DataFlowNodeDto form into coordinate nodes, which is the shape
 * ParamAssignmentComponent.toEntity writes them in.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.node.domain.entities.CoordinateDataFlowNode;
import com.fr.dp.node.domain.entities.dto.DataFlowNodeDto;
import com.fr.dp.util.JsonUtil;
import com.fr.third.fasterxml.jackson.core.JsonParser;
import com.fr.third.fasterxml.jackson.core.JsonProcessingException;
import com.fr.third.fasterxml.jackson.databind.DeserializationContext;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class ParamAssigmentComponentDeserializer extends StdDeserializer<ParamAssignmentComponent> {

    public ParamAssigmentComponentDeserializer() {
        // Jackson creates the class named in @JsonDeserialize through this no-arg constructor,
        // which passes a null handled type to StdDeserializer.
        this(null);
    }

    public ParamAssigmentComponentDeserializer(Class<?> vc) {
        super(vc);
    }

    @Override
    public ParamAssignmentComponent deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
        ParamAssignmentComponent paramAssignmentComponent = new ParamAssignmentComponent();
        JsonNode node = jsonParser.getCodec().readTree(jsonParser);
        // Each field node is written back to JSON text and then parsed as a String, so a text node
        // "abc" yields abc; for a missing field node.get returns null, which String.valueOf turns
        // into the text null.
        paramAssignmentComponent.setId(JsonUtil.parseToObject(String.valueOf(node.get("id")), String.class));
        paramAssignmentComponent.setName(JsonUtil.parseToObject(String.valueOf(node.get("name")), String.class));
        paramAssignmentComponent.setExecuteLogic(JsonUtil.parseToObject(String.valueOf(node.get("executeLogic")), String.class));
        paramAssignmentComponent.setNote(JsonUtil.parseToObject(String.valueOf(node.get("note")), String.class));

        JsonNode reader = node.get("reader");
        JsonNode writer = node.get("output");

        paramAssignmentComponent.setReader(CoordinateDataFlowNode.of(JsonUtil.parseToObject(String.valueOf(reader), DataFlowNodeDto.class)));
        paramAssignmentComponent.setOutput(CoordinateDataFlowNode.of(JsonUtil.parseToObject(String.valueOf(writer), DataFlowNodeDto.class)));
        // parseBoolean reads the node's JSON text: a JSON boolean true gives "true" and so true,
        // while a missing field ("null") or a quoted string such as "\"true\"" gives false.
        paramAssignmentComponent.setDisabled(Boolean.parseBoolean(String.valueOf(node.get("disabled"))));
        return paramAssignmentComponent;
    }
}
